package fleet.dock.api

/**
 * Parameters that go with one launch only and are not kept with the ship.
 */
data class TransientShipParameters(val parameters: Map<String, Any>) {
  companion object
}
