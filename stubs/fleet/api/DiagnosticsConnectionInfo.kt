// Stands in for the host platform's address at which a backend reaches the workspace.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class DiagnosticsConnectionInfo(val hostname: String, val port: Int)
