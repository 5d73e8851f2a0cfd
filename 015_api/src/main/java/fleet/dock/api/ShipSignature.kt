package fleet.dock.api

/**
 * The signature a descriptor carries, as the signer wrote it.
 */
data class ShipSignature(val signature: String)
