// Stand-in for the AI cloud client library: the cloud's web-search task; its call goes to the cloud, which is not rebuilt.
package ai.grazie.gen.tasks.text.webSearch

import ai.grazie.model.task.exec.TaskCall

object WebSearchTaskDescriptor {
  fun createCallData(params: WebSearchTaskParams): TaskCall =
    TaskCall.of("text/web-search", "query" to params.query, "maxResults" to params.maxResults)
}
