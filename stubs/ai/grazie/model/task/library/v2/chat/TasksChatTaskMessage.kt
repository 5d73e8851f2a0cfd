// Stand-in for the AI cloud client library: a call of a cloud task inside a task chat.
package ai.grazie.model.task.library.v2.chat

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID

data class TasksChatTaskMessage(val id: TaskID, val parameters: TaskParameters) : TasksChatMessage

fun TaskCall.toTaskMessage(): TasksChatTaskMessage = TasksChatTaskMessage(id, parameters)
