package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * What the Toolbox App answered for a token request.
 */
sealed interface TbaTokenResult {
  data class Success(val token: TbaToken) : TbaTokenResult

  sealed interface Failure : TbaTokenResult {
    val message: String

    data class Timeout(override val message: String) : Failure
    data class Error(override val message: String) : Failure
  }

  companion object {
    /**
     * Reads the callback's JSON body: a token object, or an object with an "error" message.
     * A body that is no JSON object throws.
     */
    fun parse(rawPayload: String): TbaTokenResult {
      val payload: JsonObject = json.parseToJsonElement(rawPayload).jsonObject
      val error = payload["error"]?.jsonPrimitive?.contentOrNull
      return if (error != null) Failure.Error(error) else Success(json.decodeFromJsonElement(TbaToken.serializer(), payload))
    }
  }
}
