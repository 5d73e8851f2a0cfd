/*
 * Groups loaded modules with their module layer, their resources and metadata whose values are
 * untyped.
 */
package fleet.dock.api

import fleet.modules.api.FleetModule
import fleet.modules.api.FleetModuleLayer

data class ShipLayer(
  val modules: List<FleetModule>,
  val moduleLayer: FleetModuleLayer,
  val resources: ShipResources,
  val meta: Map<String, Any>,
)
