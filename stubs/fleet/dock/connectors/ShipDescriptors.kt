// Stand-in for the dock's connectors: what a ship descriptor says of its dock API and its expiry, read from its meta data, and the default descriptor of a context.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import java.time.Instant
import kotlin.coroutines.CoroutineContext

/** The dock API version the ship needs (meta "requiredDockApiVersion"). */
val ShipDescriptor.requiredDockApiVersion: String? get() = meta["requiredDockApiVersion"]

/** Whether the descriptor's expiry date (meta "expirationDate", an ISO instant) has passed. */
fun ShipDescriptor.isExpired(): Boolean = meta["expirationDate"]?.let { Instant.parse(it).isBefore(Instant.now()) } ?: false

val CoroutineContext.defaultShipDescriptor: ShipDescriptor get() = getDefaultShipDescriptor(this)
