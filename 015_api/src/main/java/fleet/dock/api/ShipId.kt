/*
 * Wraps a ship's string identifier, so equality compares only that string.
 */
package fleet.dock.api

data class ShipId(val id: String)
