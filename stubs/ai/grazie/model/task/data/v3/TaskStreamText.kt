// Stand-in for the AI cloud client library: streamed answer text of a cloud task (v3 API).
package ai.grazie.model.task.data.v3

data class TaskStreamText(val content: String)
