// Stand-in for the host's description of a found toolchain (fleet.toolchain.protocol.ToolchainDescription).
package fleet.toolchain.protocol

import fleet.api.FileAddress
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.Serializable

/** [fileAddress] is where the toolchain is found; [properties] what was found out about it (its version ...). */
@Serializable
class ToolchainDescription(
  val fileAddress: FileAddress? = null,
  val properties: SerializableOpenMap<ToolchainPropertiesDomain> = SerializableOpenMap.empty(),
) {
  /** The domain of a toolchain's property keys. */
  interface ToolchainPropertiesDomain
}
