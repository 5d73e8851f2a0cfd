// Stand-in for the AI cloud client library: a call of a cloud task: its id and parameters.
package ai.grazie.model.task.exec

import ai.grazie.model.task.id.TaskID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class TaskCall(val id: TaskID, val parameters: TaskParameters) {
  companion object {
    /** A call of task [id]; null values are sent as JSON null. */
    fun of(id: String, vararg parameters: Pair<String, Any?>): TaskCall =
      TaskCall(TaskID(id), TaskParameters(JsonObject(parameters.associate { (k, v) -> k to v.toJson() })))

    private fun Any?.toJson(): JsonElement = when (this) {
      null -> JsonNull
      is JsonElement -> this
      is Number -> JsonPrimitive(this)
      is Boolean -> JsonPrimitive(this)
      else -> JsonPrimitive(toString())
    }
  }
}
