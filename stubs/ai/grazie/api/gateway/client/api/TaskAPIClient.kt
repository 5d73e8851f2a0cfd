// Stand-in for the AI cloud client library: the cloud's task calls, answered as a stream; the cloud is not here, so collecting one fails as an unreachable server (or with the mocked error).
package ai.grazie.api.gateway.client.api

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.exec.TaskCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TaskAPIClient(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  fun execute(call: TaskCall): Flow<TaskStreamData> = flow { httpClient.send(serverUrl, "task/stream/v4/${call.id.id}") }
}
