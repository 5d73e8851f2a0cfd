// Stand-in for the host's serialized value: a value kept as JSON, read back with the serializer of its type.
package fleet.util.openmap

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SerializedValue(val json: JsonElement) {
  fun <T> get(serializer: KSerializer<T>): T = defaultJson.decodeFromJsonElement(serializer, json)

  companion object {
    fun <T> fromDeserializedValue(value: T, serializer: KSerializer<T>): SerializedValue =
      SerializedValue(defaultJson.encodeToJsonElement(serializer, value))
  }
}
