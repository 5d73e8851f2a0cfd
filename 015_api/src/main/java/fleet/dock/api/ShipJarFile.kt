/*
 * Pairs a jar's coordinates with an optional serialized module descriptor string.
 */
package fleet.dock.api

data class ShipJarFile(
  val coordinates: ShipCoordinates,
  val serializedModuleDescriptor: String?,
)
