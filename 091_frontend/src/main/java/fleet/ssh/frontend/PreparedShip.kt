/*
 * Holds a ship's descriptor and ids with a suspending launcher that, when invoked, yields the
 * LaunchedShip port and secret.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipDescriptor

internal data class PreparedShip(
  val shipInfo: ShipDescriptor,
  val launcher: suspend () -> LaunchedShip,
  val workspaceShipId: String,
  val isHosted: Boolean,
)
