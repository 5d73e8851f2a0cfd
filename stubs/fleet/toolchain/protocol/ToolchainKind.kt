// Stand-in for the host's kind of toolchain (fleet.toolchain.protocol.ToolchainKind).
package fleet.toolchain.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ToolchainKind(val id: String)
