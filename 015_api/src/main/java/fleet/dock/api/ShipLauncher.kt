/*
 * Runs a suspending caller body with a ship built from its type, params, transient parameters and
 * id.
 */
package fleet.dock.api

import kotlinx.coroutines.CoroutineScope

interface ShipLauncher {
  suspend fun withShip(
    shipType: ShipType,
    shipParams: ShipParams,
    transientShipParameters: Map<String, Any>,
    shipId: ShipId,
    body: suspend CoroutineScope.(Ship) -> Unit,
  )
}
