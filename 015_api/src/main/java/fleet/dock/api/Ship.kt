package fleet.dock.api

/**
 * A launched ship; perform hands a command to the handler the ship registered under that name.
 */
interface Ship {
  val id: ShipId
  suspend fun perform(command: String, parameters: Map<String, Any> = emptyMap())
}
