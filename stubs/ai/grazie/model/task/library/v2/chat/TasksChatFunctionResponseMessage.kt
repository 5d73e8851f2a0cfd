// Stand-in for the AI cloud client library: a chat message that answers a function call with its result.
package ai.grazie.model.task.library.v2.chat

data class TasksChatFunctionResponseMessage(val name: String, val result: String) : TasksChatMessage
