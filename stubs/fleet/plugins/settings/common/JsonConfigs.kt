// Stand-in for the host's settings parsing: the properties of a JSON settings text (none where it is not a JSON object).
package fleet.plugins.settings.common

import andel.text.Text
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

fun parseJsonConfig(text: Text): Map<String, JsonElement> =
  (runCatching { Json.parseToJsonElement(text.toString()) }.getOrNull() as? JsonObject) ?: emptyMap()
