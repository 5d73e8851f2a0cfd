// Stand-in for the AI cloud client library: the cloud task that runs a text agent on a JSON message.
package ai.grazie.model.task.library.v2.text

import ai.grazie.model.task.exec.TaskCall

object TextAIAgentTask {
  fun default(message: String): TaskCall = TaskCall.of("text/ai-agent", "message" to message)
}
