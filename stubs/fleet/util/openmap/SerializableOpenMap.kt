// Stand-in for the host's open map whose values serialize (fleet.util.openmap.SerializableOpenMap): each value kept as JSON under its key's name.
package fleet.util.openmap

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Serializable(with = SerializableOpenMap.Serializer::class)
class SerializableOpenMap<Domain> private constructor(private val values: Map<String, JsonElement>) {
  operator fun <V : Any> get(key: SerializableKey<V, Domain>): V? = values[key.name]?.let { Json.decodeFromJsonElement(key.serializer, it) }

  fun <V : Any> assoc(key: SerializableKey<V, Domain>, value: V): SerializableOpenMap<Domain> =
    SerializableOpenMap(values + (key.name to Json.encodeToJsonElement(key.serializer, value)))

  override fun equals(other: Any?): Boolean = other is SerializableOpenMap<*> && other.values == values
  override fun hashCode(): Int = values.hashCode()
  override fun toString(): String = values.toString()

  class Serializer<Domain>(@Suppress("UNUSED_PARAMETER") domain: KSerializer<Domain>) : KSerializer<SerializableOpenMap<Domain>> {
    override val descriptor = JsonObject.serializer().descriptor
    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SerializableOpenMap<Domain>) =
      JsonObject.serializer().serialize(encoder, JsonObject(value.values))
    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SerializableOpenMap<Domain> =
      SerializableOpenMap(JsonObject.serializer().deserialize(decoder))
  }

  companion object {
    fun <Domain> empty(): SerializableOpenMap<Domain> = SerializableOpenMap(emptyMap())
  }
}
