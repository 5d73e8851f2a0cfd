// Stand-in for the AI cloud client library: the model's call of a function in a task chat, with its arguments.
package ai.grazie.model.task.library.v2.chat

data class TasksChatFunctionCallMessage(val function: String, val context: String) : TasksChatMessage
