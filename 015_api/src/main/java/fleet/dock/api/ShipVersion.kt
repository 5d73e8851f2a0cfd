package fleet.dock.api

/**
 * A data class, so descriptors of one version compare equal by it.
 */
data class ShipVersion(val version: String)
