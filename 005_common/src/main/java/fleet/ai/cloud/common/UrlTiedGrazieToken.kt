package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

/**
 * Internal constructor: instances come from this module or from deserialization.
 */
@Serializable
data class UrlTiedGrazieToken internal constructor(
  val token: GrazieToken,
  val url: GrazieCloudUrl
)
