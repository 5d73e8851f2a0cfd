// Stand-in for the host's ship commands: what runs a named command that another ship asks this one to perform.
package fleet.common.ship

interface ShipCommandHandler {
  suspend fun perform(parameters: Map<String, Any>)
}
