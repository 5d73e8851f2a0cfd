package fleet.dock.api

/**
 * The parameters a ship is launched with, serialized as JSON by the launching side.
 */
data class ShipParams(val serialized: String)
