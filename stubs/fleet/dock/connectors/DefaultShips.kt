// Stand-in for the dock's connectors: the descriptor and type of the ship this application launches by default, as a
// coroutine context gives them.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipType
import kotlin.coroutines.CoroutineContext

fun CoroutineContext.getDefaultShipDescriptor(): ShipDescriptor = getDefaultShipDescriptor(this)

/** A workspace on this machine. */
@Suppress("UnusedReceiverParameter")
fun CoroutineContext.getDefaultShipType(): ShipType = ShipType("workspace")
