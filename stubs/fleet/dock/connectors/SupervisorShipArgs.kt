// Stand-in for the dock's connectors: what a supervised ship opens: a folder, or the supervisor's own serialized parameters.
package fleet.dock.connectors

import fleet.util.openmap.SerializedValue

sealed class SupervisorShipArgs {
  data class Dir(val path: String) : SupervisorShipArgs()
  data class Params(val params: SerializedValue) : SupervisorShipArgs()
}
