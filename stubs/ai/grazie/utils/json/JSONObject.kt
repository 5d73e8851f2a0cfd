// Stand-in for the AI cloud client library: a JSON object, kept as a kotlinx JsonObject.
package ai.grazie.utils.json

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class JSONObject(val json: JsonObject)
