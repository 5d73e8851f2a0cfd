package fleet.dock.api

/**
 * The signature a descriptor carries, as the signer wrote it.
 */
data class ShipSignature(val signature: String) {
  /** The signature's bytes, as kept with a host's installed state. */
  val bytes: ByteArray get() = signature.encodeToByteArray()
}
