// Stand-in for the host's ship supervisor API: a host that ships (workspaces) of parameters P are launched on.
package fleet.supervisor.api

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

interface ShipsHost<P> {
  /** The parameters of a new empty workspace, or null where the host makes none. */
  fun emptyWorkspaceParams(): P?

  /** Launches the ship [shipId] with [params], in the window [windowId] where given, and runs [cc] with its handle. */
  suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: P, cc: suspend CoroutineScope.(ShipHandle) -> Unit)
}
