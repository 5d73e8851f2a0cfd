// Stand-in for the AI cloud client library: a message exchanged with a cloud agent, in its JSON form.
package ai.grazie.code.agents

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class AgentMessage(
  val sessionUuid: String,
  val type: AgentMessageType,
  val content: JsonObject = JsonObject(emptyMap()),
  val message: String? = null,
  val title: String? = null,
) {
  fun toJson(): String = json.encodeToString(serializer(), this)

  companion object {
    private val json = Json { ignoreUnknownKeys = true }

    fun fromJson(text: String): AgentMessage = json.decodeFromString(serializer(), text)

    fun error(sessionUuid: String, message: String, title: String): AgentMessage =
      AgentMessage(sessionUuid, AgentMessageType.ERROR, message = message, title = title)
  }
}
