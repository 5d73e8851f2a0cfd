/*
 * Wraps a single selector string, so equality compares only that string.
 */
package fleet.dock.api

data class ShipLayerSelector(val selector: String)
