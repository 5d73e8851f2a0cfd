// Stand-in for the host's supervisor utilities: what the launcher prints once it has started a ship: the port it listens on and its handshake secret.
package fleet.supervisor.api.util

import kotlinx.serialization.Serializable

@Serializable
data class LauncherSuccess(val port: Int, val secret: String? = null)
