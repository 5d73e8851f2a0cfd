package fleet.toolbox.frontend

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.ShipStateSerializable

/**
 * Talks to a dock on a remote host through the tunnel of [connection]: the ships running there,
 * their descriptors, and launching one.
 */
class DockClient internal constructor(private var connection: ToolboxClient.RemoteDockConnection?, private val dock: RemoteDockApi) {
  /** The calls a dock answers. */
  interface RemoteDockApi {
    suspend fun getRunningShips(): List<RunningShip>
    suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor?
    suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable
  }

  /** A ship running on the dock, with its state where it told one. */
  data class RunningShip(val shipId: String, val shipState: ShipStateSerializable?)

  suspend fun getRunningShips(): List<RunningShip> = dock.getRunningShips()

  suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor? = dock.getShipDescriptor(shipId)

  suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable = dock.launchShip(request)

  /** Drops the connection; gives the one held, or null where none was. */
  fun resetConnection(): ToolboxClient.RemoteDockConnection? = connection.also { connection = null }
}

/** A client of the dock reached through [connection]; the dock's RPC is not part of this build, so its calls fail. */
fun createDockClient(connection: ToolboxClient.RemoteDockConnection): DockClient = DockClient(connection, object : DockClient.RemoteDockApi {
  private fun unavailable(): Nothing = error("No RPC to the dock at local port ${connection.tunnel.localPort} in this build")
  override suspend fun getRunningShips(): List<DockClient.RunningShip> = unavailable()
  override suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor? = unavailable()
  override suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable = unavailable()
})
