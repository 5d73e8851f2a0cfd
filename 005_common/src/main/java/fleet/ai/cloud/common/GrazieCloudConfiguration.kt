package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so decoding fails when any one is absent.
 */
@Serializable
data class GrazieCloudConfiguration(
  //should we make it optional?
  val url: GrazieCloudUrl,
  val token: GrazieToken,
  val headers: ImmutableHeaders,
)
