package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

/**
 * Private constructor: instances come from this class or from deserialization.
 */
@Serializable
data class UrlTiedGrazieToken private constructor(
  val token: GrazieToken,
  val url: GrazieCloudUrl
)
