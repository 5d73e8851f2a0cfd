// Stand-in for the AI cloud client library: the model's message in a task chat.
package ai.grazie.model.task.library.v2.chat

data class TasksChatAssistantMessage(val content: String) : TasksChatMessage
