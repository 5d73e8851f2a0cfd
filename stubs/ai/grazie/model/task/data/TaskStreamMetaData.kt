// Stand-in for the AI cloud client library: streamed metadata of a cloud task's answer.
package ai.grazie.model.task.data

data class TaskStreamMetaData(val values: Map<String, String> = emptyMap()) : TaskStreamData()
