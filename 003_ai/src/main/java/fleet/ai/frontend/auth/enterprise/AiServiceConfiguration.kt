package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The AI part of the company's IDE configuration: the AI service's [url] and whether AI may be used.
 */
@Serializable
data class AiServiceConfiguration(val url: String, val aiEnabled: Boolean)

/**
 * The "ai" object of the raw IDE configuration, or null where the configuration has none.
 */
fun parseAiServiceConfiguration(rawConfiguration: String): AiServiceConfiguration? {
  val ai = json.parseToJsonElement(rawConfiguration).jsonObject["ai"] as? JsonObject ?: return null
  return json.decodeFromJsonElement(AiServiceConfiguration.serializer(), ai)
}
