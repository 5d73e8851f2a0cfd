// Stand-in for the AI cloud client library: a message of a task chat.
package ai.grazie.model.task.library.v2.chat

interface TasksChatMessage
