// Stand-in for the AI cloud client library: the name and version of the client that calls the cloud.
package ai.grazie.model.auth

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GrazieAgent(val name: String, val version: String) {
  fun json(): String = Json.encodeToString(serializer(), this)
}
