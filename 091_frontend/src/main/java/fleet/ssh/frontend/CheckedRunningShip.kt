/*
 * Bundles a ship's id, descriptor, port and secret in one immutable value.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipDescriptor

data class CheckedRunningShip(
  val shipId: String,
  val shipDescriptor: ShipDescriptor,
  val port: Int,
  val secret: String,
)
