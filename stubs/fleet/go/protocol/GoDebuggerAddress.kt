// Stand-in for the Go protocol's address of a running Go debugger (fleet.go.protocol.GoDebuggerAddress).
package fleet.go.protocol

import fleet.api.HostId
import kotlinx.serialization.Serializable

@Serializable
data class GoDebuggerAddress(val hostId: HostId, val port: Int)
