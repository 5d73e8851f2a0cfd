// Stand-in for the dock's connectors: a request to a dock to launch a ship of a type, with its parameters encoded as JSON.
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor

data class LaunchShipRequest(val shipDescriptor: ShipDescriptor, val type: String, val params: String, val shipId: String)
