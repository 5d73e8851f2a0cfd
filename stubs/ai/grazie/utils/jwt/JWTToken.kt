// Stand-in for the AI cloud client library: a JSON web token, read for its expiry (the "exp" claim of its payload).
package ai.grazie.utils.jwt

import ai.grazie.utils.mpp.time.Timestamp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import java.util.Base64

class JWTToken(val token: String) {
  val expiration: Timestamp by lazy {
    val payload = token.split('.').getOrNull(1) ?: error("Not a JWT token")
    val claims = Json.parseToJsonElement(Base64.getUrlDecoder().decode(payload).decodeToString()).jsonObject
    Timestamp((claims["exp"]?.jsonPrimitive?.long ?: 0L) * 1000)
  }
}
