package fleet.dock.api

/**
 * fraction is null while the share of work done is unknown.
 */
data class ShipProgress(val text: String, val fraction: Double?)
