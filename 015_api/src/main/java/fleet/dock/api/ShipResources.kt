package fleet.dock.api

/**
 * The resources of a layer, each fetched to a local path.
 */
data class ShipResources(val paths: Map<ShipCoordinates, String>)
