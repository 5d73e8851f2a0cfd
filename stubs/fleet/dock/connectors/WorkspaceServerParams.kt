// Stand-in for the dock's connectors: the parameters of a workspace server ship.
package fleet.dock.connectors

import fleet.dock.api.ShipType
import kotlinx.serialization.Serializable

@Serializable
sealed class WorkspaceServerParams {
  /** The workspace's options, encoded as JSON. */
  @Serializable
  data class WorkspaceOptions(val encodedOptions: String) : WorkspaceServerParams()

  companion object {
    val type: ShipType = ShipType("workspace-server")
  }
}
