// Stand-in for the host's description of a found toolchain (fleet.toolchain.protocol.ToolchainDescription).
package fleet.toolchain.protocol

import fleet.api.FileAddress
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.Serializable

/** [fileAddress] is where the toolchain is found; [properties] what was found out about it (its version ...); [displayName] what the user sees. */
@Serializable
class ToolchainDescription(
  val fileAddress: FileAddress? = null,
  val properties: SerializableOpenMap<ToolchainPropertiesDomain> = SerializableOpenMap.empty(),
  val displayName: String? = null,
) {
  constructor(address: FileAddress?, displayName: String?, properties: SerializableOpenMap<ToolchainPropertiesDomain>) :
    this(address, properties, displayName)

  /** The domain of a toolchain's property keys. */
  interface ToolchainPropertiesDomain

  companion object {
    /** A description's properties before anything was found out. */
    val emptyProperties: SerializableOpenMap<ToolchainPropertiesDomain> get() = SerializableOpenMap.empty()
  }
}
