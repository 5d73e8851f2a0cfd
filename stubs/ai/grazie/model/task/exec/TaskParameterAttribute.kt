// Stand-in for the AI cloud client library: one named parameter of a cloud task's schema, and how its value reads.
package ai.grazie.model.task.exec

import ai.grazie.utils.attributes.Attributes
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class TaskParameterAttribute<T>(val name: String, private val serializer: KSerializer<T>) {
  /** The key the parameter is stored under in [TaskParameters.attributes]. */
  fun key(): Attributes.Key = Attributes.Key(name)

  /** The parameter's value, read from its JSON. */
  fun unwrap(value: Attributes.Value): T = Json.decodeFromString(serializer, value.display)
}
