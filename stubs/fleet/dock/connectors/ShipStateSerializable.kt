// Stand-in for the dock's connectors: what a dock tells of a running ship: the folders it serves, its workspace and port.
package fleet.dock.connectors

import kotlinx.serialization.Serializable

@Serializable
data class ShipStateSerializable(val locations: List<Location>, val workspaceId: String?, val workspacePort: Int?) {
  @Serializable
  data class Location(val path: String)
}
