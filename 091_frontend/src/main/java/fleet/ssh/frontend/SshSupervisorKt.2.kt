package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.isWindows
import fleet.common.withProgress
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.appCachesPath
import fleet.kernel.rete.Query
import fleet.preferences.FleetFromSourcesPaths
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.directConnectToWorkspace
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.util.NetUtils
import fleet.util.async.catching
import fleet.util.async.firstNotNull
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Removes stale launchShipRequest files from the remote cache directory; failures are only logged.
 */
suspend fun FleetSshConnection.deleteOldLaunchShipRequests(
  platform: Platform,
  remoteCacheDir: ProtocolPath
) {
  // Wrapped in `catching` so a failed cleanup is only logged and never stops the launch.
  catching {
    SshHostSupervisor.logger.info { "Deleting old launchShipRequest files if they exist" }
    // The wildcard is passed unexpanded to the remote `del` or `rm` command.
    val rawCommand = listOf(if (platform.os.isWindows) "del" else "rm", remoteCacheDir.child("launchShipRequest*").joinToString())
    // Suspends until a session is published; the `!!` cannot fail because `first` only returns an
    // element that passed the non-null check.
    val session = latestSession.first { it != null }!!
    execNonInteractiveCommand(session, platform.buildCommand(rawCommand), false) { _, _ -> }
  }.onFailure {
    SshHostSupervisor.logger.warn(it) { "Failed to clean up old launchShipRequest files" }
  }
}

/**
 * Launch ship using launcher and launchShipRequest
 */
suspend fun FleetSshConnection.launchShipViaSsh(
  launcherRemotePathString: String,
  launchShipRequestRemotePathString: String,
  hostParams: SshHostParams,
  platform: Platform,
  fleetVersion: String,
): LauncherSuccess {
  // Paths are quoted for the target platform so paths with spaces stay a single argument.
  val launcherRemotePathArgument = platform.quotePathArgument(launcherRemotePathString)
  val launchShipRequestRemotePathArgument = platform.quotePathArgument(launchShipRequestRemotePathString)
  val overrideCachePath = getOverridenCachePathIfLocal(hostParams, platform)
  // Arguments are built once outside `retry`, so every attempt runs the same command line.
  val parts = listOf(launcherRemotePathArgument) + getLauncherStartArguments(
    fleetVersion,
    launchShipRequestRemotePathArgument,
    overrideCachePath
  )
  return withProgress("Launching fleet on the remote host") {
    retry {
      launchShipAttempt(connection = this@launchShipViaSsh,
                        parts = parts,
                        platform = platform)
    }
  }
}

private suspend fun getOverridenCachePathIfLocal(hostParams: SshHostParams, platform: Platform): String? {
  // The local caches path is passed to the launcher only when running from sources against
  // loopback on port 22 or an unset port; every other host gets null.
  if (FleetFromSourcesPaths.isRunningFromSources() &&
      listOf("localhost", "127.0.0.1").contains(hostParams.hostname) &&
      (hostParams.port == null || hostParams.port == 22)) {
    // Throws IllegalArgumentException if the coroutine context has no app caches path.
    return platform.quotePathArgument(requireNotNull(coroutineContext.appCachesPath) { "caches path is not set" })
  }
  else return null
}

/**
 * Connect fleet to workspace using remote port on the server.
 *
 * @receiver ssh connection to the server
 * @param remotePort remote port, that server listens. remote agent will connect to this port.
 * @param secret handshake secret string
 * @param shipId ship id
 * @param windowId window id
 * @param workspaceId workspace id
 * @param body the rest of the body is executed on the latest workspace connection
 */
suspend fun FleetSshConnection.connectToWorkspaceViaSsh(
  remotePort: Int,
  secret: String,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  hostParams: Query<SshHostParams>,
  availabilityFlow: MutableStateFlow<ShipAvailability>,
  isHosted: Boolean,
  body: suspend CoroutineScope.(shipHandle: ShipHandle?) -> Unit
) {
  // A single forwarding request, keyed by Unit, for the remote port.
  val localPortFlow = MutableStateFlow(Unit to remotePort)
  withLocalPortForwardingFlow(localPortFlow, availabilityFlow) { tunnelPortFlow ->
    // Only one local port accepts connections and then forwards them to remote
    val localPort = tunnelPortFlow.firstNotNull().second
    SshHostSupervisor.logger.info { "Connecting to a ship $shipId at remote port $remotePort via local port $localPort" }

    // Connects to the local end of the tunnel, not to the remote host directly.
    val localhost = NetUtils.localHost()
    directConnectToWorkspace(
      host = localhost,
      port = localPort,
      secret = secret,
      shipId = shipId,
      shipDescriptor = shipDescriptor,
      windowId = windowId,
      workspaceId = workspaceId,
      isHostedProject = isHosted,
      handler = connectToWorkspaceHandler(
        hostParams = hostParams,
        connection = this@connectToWorkspaceViaSsh,
        tunnelPortFlow = tunnelPortFlow,
        shipId = shipId,
        host = localhost,
        secret = secret,
        body = body
      )
    )
  }
}
