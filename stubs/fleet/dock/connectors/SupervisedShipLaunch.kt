// Stand-in for the dock's connectors: a request to launch a ship on a host that a supervisor supervises.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.supervisor.api.SupervisorKey
import fleet.util.openmap.SerializedValue

data class SupervisedShipLaunch(
  val name: String,
  val descriptor: ShipDescriptor,
  val key: SupervisorKey,
  val supervisorHostname: SerializedValue,
  val supervisorParameters: SerializedValue,
  val shipArgs: SupervisorShipArgs,
  val windowId: Long?,
)
