/*
 * Hands a ShipLauncher, built from a ship bundle, a module layer loader and a dock context map, to
 * a suspending caller body.
 */
package fleet.dock.api

import fleet.modules.api.FleetModuleLayerLoader
import kotlinx.coroutines.CoroutineScope

interface ShipLauncherProvider {
  suspend fun withShipLauncher(
    shipBundle: ShipBundle,
    moduleLayerLoader: FleetModuleLayerLoader,
    dockContext: Map<String, Any>,
    body: suspend CoroutineScope.(ShipLauncher) -> Unit,
  )
}
