// Stand-in for the host's key of a configured toolchain (fleet.toolchain.protocol.ToolchainKey).
package fleet.toolchain.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ToolchainKey(val id: String) {
  /** The key's name, as metadata stores it. */
  val key: String get() = id
}
