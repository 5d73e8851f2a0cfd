package fleet.toolbox.frontend

import fleet.api.ProtocolPath
import kotlinx.coroutines.Deferred

/**
 * Asks the Toolbox app, which holds the SSH connections to remote hosts, to start docks there and
 * to open and close tunnels to them. The app is a program of its own; where it does not run, each
 * request fails.
 */
class ToolboxClient internal constructor(private val app: ToolboxApp?) {
  /** What the Toolbox app does for its clients. */
  interface ToolboxApp {
    suspend fun startRemoteDock(hostname: String): Deferred<ToolboxTunnel>
    suspend fun openTunnel(tunnelId: String, remotePort: Int, workspaceId: String, path: ProtocolPath?): Deferred<ToolboxTunnel>
    suspend fun closeTunnel(tunnelId: String)
  }

  private fun app(): ToolboxApp = app ?: error("The Toolbox app is not running on this machine")

  /** Starts a dock on [hostname]; it is reachable once the tunnel to it is established. */
  suspend fun startRemoteDock(hostname: String): RemoteDock = RemoteDock(hostname, app().startRemoteDock(hostname))

  /** Opens a tunnel [tunnelId] to [workspacePort] of the workspace [workspaceId] at [path]. */
  suspend fun createWorkspaceTunnel(workspaceId: String, path: ProtocolPath?, tunnelId: String, workspacePort: Int): Deferred<ToolboxTunnel> =
    app().openTunnel(tunnelId, workspacePort, workspaceId, path)

  suspend fun closeSshTunnel(tunnel: ToolboxTunnel) = app().closeTunnel(tunnel.tunnelId)

  /** A dock being started on [hostname]. */
  class RemoteDock(val hostname: String, internal val tunnel: Deferred<ToolboxTunnel>)

  /** A dock reached through [tunnel]. */
  data class RemoteDockConnection(val tunnel: ToolboxTunnel)
}

/** Suspends until the dock's tunnel is established. */
suspend fun ToolboxClient.RemoteDock.waitEstablished(): ToolboxClient.RemoteDockConnection = ToolboxClient.RemoteDockConnection(tunnel.await())

/** Suspends until [tunnel] is established. */
suspend fun waitEstablished(tunnel: Deferred<ToolboxTunnel>): ToolboxTunnel = tunnel.await()

/** A client of the Toolbox app of this machine; none runs here, so it has no app to ask. */
fun createToolboxClient(): ToolboxClient = ToolboxClient(null)
