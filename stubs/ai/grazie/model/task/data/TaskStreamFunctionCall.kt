// Stand-in for the AI cloud client library: a function call in a cloud task's streamed answer.
package ai.grazie.model.task.data

data class TaskStreamFunctionCall(val name: String, val content: String) : TaskStreamData()
