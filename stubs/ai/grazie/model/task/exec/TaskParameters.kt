// Stand-in for the AI cloud client library: the named parameters of a cloud task call, as JSON.
package ai.grazie.model.task.exec

import ai.grazie.utils.attributes.Attributes
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull

@Serializable
data class TaskParameters(val values: JsonObject) {
  /** The parameters, by name: JSON strings as texts, numbers and booleans as such, objects and arrays as JSON. */
  val attributes: Attributes
    get() = Attributes(values.entries.associate { (name, value) ->
      Attributes.Key(name) to when {
        value is JsonPrimitive && value.isString -> Attributes.Value.Text(value.content)
        value is JsonPrimitive && value !is JsonNull && value.booleanOrNull != null -> Attributes.Value.Bool(value.content.toBoolean())
        value is JsonPrimitive && value.longOrNull != null -> Attributes.Value.Long(value.content.toLong())
        value is JsonPrimitive && value !is JsonNull -> Attributes.Value.Double(value.content.toDouble())
        else -> Attributes.Value.Json(value.toString())
      }
    })

  /** The names of the parameters. */
  val keys: Set<Attributes.Key> get() = attributes.keys

  /** The parameter [name] as text, or null where there is none. */
  fun display(name: String): String? = attributes[Attributes.Key(name)]?.display
}
