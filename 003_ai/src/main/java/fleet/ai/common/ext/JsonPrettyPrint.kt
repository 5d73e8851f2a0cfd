package fleet.ai.common.ext

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

private val prettyJson = Json { prettyPrint = true }

/**
 * The JSON text laid out on indented lines; a text that is not JSON is returned as it is.
 */
fun String.jsonPrettyPrint(): String =
  runCatching { prettyJson.encodeToString(JsonElement.serializer(), Json.parseToJsonElement(this)) }.getOrDefault(this)
