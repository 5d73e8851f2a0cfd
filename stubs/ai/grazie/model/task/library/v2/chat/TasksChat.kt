// Stand-in for the AI cloud client library: the messages of a task chat, in order.
package ai.grazie.model.task.library.v2.chat

class TasksChat(val messages: Array<TasksChatMessage>)
