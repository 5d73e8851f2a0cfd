/*
 * Supervises one remote host. It asks the Toolbox client to start a remote dock on the hostname,
 * suspends until that dock's tunnel is up, and wraps the connection in a dock client. It then
 * passes a ToolboxShipsHost to the caller's hostShips block, which runs in the plugin scope. When
 * that block returns or throws, the finally step resets the dock client and closes the SSH tunnel.
 * Hosts take no parameters, so a hostname alone tells them apart.
 */
package fleet.toolbox.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

class ToolboxShipSupervisor(
  private val pluginScope: PluginScope,
  private val toolboxClient: ToolboxClient,
) : ShipHostSupervisor<ToolboxRemoteHostId, Unit, ToolboxWorkspaceParams> {
  companion object {
    private val logger: KLogger = KLoggers.logger(ToolboxShipSupervisor::class)
  }
  override val key: SupervisorKey = SupervisorKey("fleet.toolbox.supervisor")

  override val hostIdSerializer: KSerializer<ToolboxRemoteHostId> = ToolboxRemoteHostId.serializer()
  /**
   * Hosts carry no parameters, so Unit's serializer is enough.
   */
  override val hostParamsSerializer: KSerializer<Unit> = Unit.serializer()
  override val shipParamsSerializer: KSerializer<ToolboxWorkspaceParams> = ToolboxWorkspaceParams.serializer()

  override suspend fun SuperviseHostScope.supervise(
    hostId: ToolboxRemoteHostId,
    hostParams: Query<Unit>,
    hostShips: suspend CoroutineScope.(ShipsHost<ToolboxWorkspaceParams>) -> Unit,
  ) {
    logger.info { "Launching Toolbox supervisor for host $hostId" }
    logger.info { "Starting a remote dock on a host $hostId" }
    val remoteDock = toolboxClient.startRemoteDock(hostId.hostname)
    // Nothing below runs until the dock connection, with its tunnel ports, is established.
    val remoteDockConnection = remoteDock.waitEstablished()
    logger.info { "Started a remote dock for the host $hostId at a remote port ${remoteDockConnection.tunnel.remotePort} with a tunnel ${remoteDockConnection.tunnel.tunnelId} at local port ${remoteDockConnection.tunnel.localPort}" }
    val dockClient = createDockClient(remoteDockConnection)
    // The try opens only after the dock client exists, so a failure while starting or awaiting the
    // dock skips this cleanup.
    try {
      logger.info { "Start hosting ships at $hostId" }
      pluginScope.hostShips(ToolboxShipsHost(
        pluginScope = pluginScope,
        host = hostId,
        toolboxClient = toolboxClient,
        remoteDock = dockClient,
      ))
      logger.info { "Finish hosting ships at $hostId" }
    } finally {
      logger.info { "Shutting down tunnel ${remoteDockConnection.tunnel.tunnelId}" }
      // The tunnel is closed only when resetConnection yields a non-null connection.
      dockClient.resetConnection()?.let { dockConnection ->
        toolboxClient.closeSshTunnel(dockConnection.tunnel)
      }
    }
    logger.info { "Shutting down Toolbox supervisor for host $hostId" }
  }
}
