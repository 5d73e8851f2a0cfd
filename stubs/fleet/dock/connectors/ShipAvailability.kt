// Stand-in for the dock's connectors: whether a ship can be reached now.
package fleet.dock.connectors

sealed class ShipAvailability {
  data object Ready : ShipAvailability()
  class Unavailable(val reason: String? = null) : ShipAvailability()
}
