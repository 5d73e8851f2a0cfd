// Stand-in for the host's OAuth client: reading the claims of an id token (a JWT: header.payload.signature, the
// payload base64url-encoded JSON). The signature is not checked.
package fleet.common.oauth

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Base64

/** The claims `sub`, `email` and `name` of [raw]; null where it is no JWT or one of them is missing. */
fun deserializeOauthIdToken(raw: String?): OauthIdToken? = runCatching {
  val payload = raw!!.split('.')[1]
  val claims: JsonObject = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(payload.trimEnd('=')))).jsonObject
  OauthIdToken(claims["sub"]!!.jsonPrimitive.content, claims["email"]!!.jsonPrimitive.content, claims["name"]!!.jsonPrimitive.content)
}.getOrNull()
