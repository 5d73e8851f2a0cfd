package fleet.dock.api

/**
 * A data class, so types with equal strings compare equal.
 */
data class ShipType(val type: String)
