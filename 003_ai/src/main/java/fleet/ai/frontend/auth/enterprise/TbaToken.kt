package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.Serializable

/**
 * The token the Toolbox App hands over for the company's AI service: sent as "[schema] [value]"
 * in the Authorization header with [additionalHeaders]; [expiresAt] is in epoch milliseconds.
 */
@Serializable
data class TbaToken(
  val value: String,
  val schema: String = "Bearer",
  val expiresAt: Long? = null,
  val additionalHeaders: Map<String, String> = emptyMap(),
)
