// Stand-in for the dock's connectors: how a frontend ship connects to a workspace that runs elsewhere.
package fleet.dock.connectors

import fleet.dock.api.ShipType
import kotlinx.serialization.Serializable

@Serializable
sealed class ConnectToRemoteWorkspace {
  /** Straight to [host]:[port], with the workspace's [secret]. */
  @Serializable
  data class Direct(val host: String, val port: Int, val secret: String, val workspaceId: String, val openWorkspace: Boolean) : ConnectToRemoteWorkspace()

  companion object {
    val type: ShipType = ShipType("connect-to-remote-workspace")
  }
}
