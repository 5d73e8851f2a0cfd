// Stand-in for the AI cloud client library: its JSON codec, over kotlinx serialization.
package ai.grazie.utils.json

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class JSON(val json: Json) {
  fun <T> parse(deserializer: DeserializationStrategy<T>, text: String): T = json.decodeFromString(deserializer, text)

  fun <T> string(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)

  /** The same text as bytes, as a request body. */
  fun <T> bytes(serializer: SerializationStrategy<T>, value: T): ByteArray = string(serializer, value).encodeToByteArray()

  inline fun <reified T> string(value: T): String = json.encodeToString(json.serializersModule.serializer<T>(), value)

  inline fun <reified T> parse(text: String): T = json.decodeFromString(json.serializersModule.serializer<T>(), text)

  companion object {
    val Default: JSON = JSON(Json { ignoreUnknownKeys = true; encodeDefaults = true })

    /** The same, written indented over several lines. */
    val Pretty: JSON = JSON(Json { ignoreUnknownKeys = true; encodeDefaults = true; prettyPrint = true })
  }
}
