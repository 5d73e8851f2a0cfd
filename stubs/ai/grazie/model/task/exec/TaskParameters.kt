// Stand-in for the AI cloud client library: the named parameters of a cloud task call, as JSON.
package ai.grazie.model.task.exec

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class TaskParameters(val values: JsonObject) {
  /** The parameters, by name. */
  val attributes: JsonObject get() = values
}
