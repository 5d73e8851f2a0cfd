// Stand-in for the AI cloud client library: streamed answer text of a cloud task.
package ai.grazie.model.task.data

data class TaskStreamText(val content: String) : TaskStreamData()
