package fleet.ai.agents.workspace.ideformer

import fleet.api.Platform

internal data class IdeformerDistributionInfo(
  val version: String,
  // optional; left out of the name when null
  val branch: String?,
  val platform: Platform,
) {
  /**
   * A null branch is dropped, so version 1.2 gives "ideformer-1.2-" followed by the platform name.
   */
  val name: String = listOfNotNull("ideformer", version, branch, platform.toIdeformerPlatformName()).joinToString("-")
}
