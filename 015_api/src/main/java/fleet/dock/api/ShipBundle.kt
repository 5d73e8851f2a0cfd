package fleet.dock.api

/**
 * The layers a ship is made of, each by its selector.
 */
data class ShipBundle(val layers: Map<ShipLayerSelector, ShipLayerDescriptor>)
