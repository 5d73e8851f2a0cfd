/*
 * Describes a layer by its jar module path, module names and resource coordinates, each held as a
 * set.
 */
package fleet.dock.api

data class ShipLayerDescriptor(
  val modulePath: Set<ShipJarFile>,
  val modules: Set<String>,
  val resources: Set<ShipCoordinates>,
)
