// Stand-in for the AI cloud client library: a user's message in a task chat.
package ai.grazie.model.task.library.v2.chat

data class TasksChatUserMessage(val content: String) : TasksChatMessage
