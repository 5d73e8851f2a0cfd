/*
 * Serializable workspace address with host, port and a secret that may be null.
 */
package fleet.ssh.frontend

import kotlinx.serialization.Serializable

@Serializable
data class ShipEndpoint(val workspaceHost: String, val workspacePort: Int, val workspaceSecret: String?)
