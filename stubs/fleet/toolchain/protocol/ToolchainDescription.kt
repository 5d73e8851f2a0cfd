// Stand-in for the host's description of a found toolchain (fleet.toolchain.protocol.ToolchainDescription).
package fleet.toolchain.protocol

import kotlinx.serialization.Serializable

@Serializable
class ToolchainDescription {
  /** The domain of a toolchain's property keys. */
  interface ToolchainPropertiesDomain
}
