// Stand-in for the dock's connectors: launching a ship (a process of the application) from this one; the
// application's own ship launcher is not part of this build, so launching fails here.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.KSerializer

/** The descriptor of the ship this application launches by default: its own, at its version. */
fun getDefaultShipDescriptor(context: CoroutineContext): ShipDescriptor =
  ShipDescriptor("fleet", ShipVersion(fleet.common.plugins.currentShipPluginVersion().presentableText), null, emptyMap())

fun <T> launchShip(
  shipScope: ShipScope,
  shipDescriptor: ShipDescriptor,
  type: ShipType,
  serializer: KSerializer<T>,
  connectParams: T,
  params: TransientShipParameters,
  shipId: ShipId,
): ShipHandle = throw UnsupportedOperationException("no ship launcher in this build: ${shipDescriptor.name} ${type.type} $shipId")

/** The same, in this ship scope, as a new ship. */
fun <T> ShipScope.launchShip(
  shipDescriptor: ShipDescriptor,
  type: ShipType,
  serializer: KSerializer<T>,
  connectParams: T,
  params: TransientShipParameters,
): ShipHandle = launchShip(this, shipDescriptor, type, serializer, connectParams, params, ShipId(java.util.UUID.randomUUID().toString()))
