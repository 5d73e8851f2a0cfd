/*
 * Declares what a bindToolchain block can call: bind by media type or by configurator, each with
 * an optional condition, or mark the ruleset optional.
 */
package fleet.toolchain.workspace.api

import fleet.api.HostId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity

interface ToolchainBindingBuilder {
  fun mediaType(
    mediaType: MediaType,
    condition: ((HostId?) -> Boolean)? = null
  )

  fun configurator(
    configuratorId: ConfiguratorId,
    condition: ((SharedProjectRootEntity?) -> Boolean)? = null
  )

  fun optional()
}
