package fleet.ai.frontend.api.cloud

import fleet.ai.cloud.common.GrazieCloudUrl

/**
 * Whether the cloud's service URL is known: set explicitly or resolved from the platform
 * configuration of the region.
 */
sealed interface GrazieCloudUrlState {
  data class Resolved(val url: GrazieCloudUrl) : GrazieCloudUrlState

  data object Unresolved : GrazieCloudUrlState
}
