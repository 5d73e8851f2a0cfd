// Stand-in for the AI cloud client library: one piece of a cloud task's streamed answer.
package ai.grazie.model.task.data

sealed class TaskStreamData
