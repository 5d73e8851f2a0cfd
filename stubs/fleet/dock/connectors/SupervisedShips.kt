// Stand-in for the dock's connectors: launching a ship through a supervisor. The host's supervisor engine (which starts
// the supervisor for the host and the ship on it) is not part of this build: the request is kept, as the engine receives it.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.supervisor.api.SupervisorKey
import fleet.util.openmap.SerializedValue
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** The launches requested, in order. */
val supervisedShipLaunches: MutableList<SupervisedShipLaunch> = CopyOnWriteArrayList()

/** Requests the launch; the outer result is the request taken, the inner one the launch (done once taken here). */
fun launchSupervisedShip(
  shipScope: ShipScope,
  name: String,
  descriptor: ShipDescriptor,
  key: SupervisorKey,
  supervisorHostname: SerializedValue,
  supervisorParameters: SerializedValue,
  shipArgs: SupervisorShipArgs,
  windowId: Long?,
): Deferred<Deferred<SupervisedShipLaunch>> {
  val launch = SupervisedShipLaunch(name, descriptor, key, supervisorHostname, supervisorParameters, shipArgs, windowId)
  supervisedShipLaunches.add(launch)
  return CompletableDeferred<Deferred<SupervisedShipLaunch>>().apply { complete(CompletableDeferred(launch)) }
}
