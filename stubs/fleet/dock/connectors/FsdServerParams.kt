// Stand-in for the dock's connectors: the parameters of a file-system server ship (fsd); its ship type.
package fleet.dock.connectors

import fleet.dock.api.ShipType

object FsdServerParams {
  val type: ShipType = ShipType("fsd")
}
