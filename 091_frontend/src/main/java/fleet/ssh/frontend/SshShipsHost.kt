/*
 * Starts, attaches to and stops workspace ships on a remote host through a single SSH connection.
 * launchShip first calls prepareShip, which either reuses a ship that the connection reports as
 * already running or uploads a launch request file to the remote cache directory and defers the
 * actual launch to a lambda. The lambda's port and secret then feed connectToWorkspaceViaSsh,
 * which publishes availability through a state flow that a child coroutine forwards to
 * shipAvailability. When the session ends, hosted ships are stopped over the same connection,
 * after a short wait for a dropped link.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.topology.Filesystem
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.isHosted
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.preferences.isFleetUnpublishedBuild
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.getAnyFilesystem
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath
import fleet.util.UID
import fleet.util.async.use
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlin.io.path.name
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class SshShipsHost(
  private val connection: FleetSshConnection,
  private val hostParams: Query<SshHostParams>,
  private val platform: Platform,
  private val remoteCacheDir: ProtocolPath,
  private val remoteLauncherPathString: String,
  private val newShipDescriptor: ShipDescriptor,
  private val newShipPluginsConfig: ResolvedPluginsConfig?,
  private val remoteEndpoints: RemoteFsdEndpointsEntity,
) : ShipsHost<SshWorkspaceParams> {
  override fun emptyWorkspaceParams(): SshWorkspaceParams {
    // Each call yields a new random workspace id with no directory set.
    return SshWorkspaceParams(WorkspaceId(UID.random()))
  }

  /**
   * Host params are read once for preparation; shutdown reads them again later so it uses the
   * current value.
   */
  override suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: SshWorkspaceParams, cc: suspend CoroutineScope.(ShipHandle) -> Unit) = coroutineScope {
    val currentHostParams = hostParams.first()
    val ship = prepareShip(params, currentHostParams)
    val (shipDescriptor, launcher, workspaceShipId, isHosted) = ship
    logger.info { "Launching SSH frontend ship $shipId with workspace ${params.workspaceId}, isHosted: $isHosted" }
    // Starts Unavailable until the connection pushes a port state; collectLatest cancels an
    // in-flight shipAvailability call when a newer value arrives.
    val portAvailabilityFlow = MutableStateFlow<ShipAvailability>(ShipAvailability.Unavailable())

    val portAvailabilityFlowJob = launch { portAvailabilityFlow.collectLatest { shipAvailability(it) } }
    portAvailabilityFlowJob.use {
      try {
        // The launcher runs only here, so for a new ship the remote launch happens after the
        // availability collector is already running.
        val launched = launcher()
        connection.connectToWorkspaceViaSsh(
          launched.port,
          launched.secret,
          params.workspaceId,
          shipId,
          shipDescriptor,
          windowId,
          hostParams,
          portAvailabilityFlow,
          isHosted,
          cc,
        )
      }
      finally {
        // A reused ship is prepared with isHosted false, so it is stopped only when RecentShips
        // still records it as hosted.
        val shouldShutdown = isHosted || RecentShips.fromContext().state.value[shipId]?.shipState?.isHosted == true
        if (shouldShutdown) {
          // Give a dropped connection a short chance to come back before shutting the workspace down
          if (currentCoroutineContext().isActive) {
            // Waits up to five times 500 ms, about 2.5 s in total; the loop does not exit early,
            // but once reconnected the remaining passes skip the delay, so reconnecting after two
            // waits costs about 1 s.
            repeat(5) {
              if (!connection.isConnected()) {
                delay(500.milliseconds)
              }
            }
          }
          if (connection.isConnected()) {
            // NonCancellable lets the stop request run even when launchShip is being cancelled,
            // and the 5 s timeout keeps shutdown from hanging on a stalled connection.
            withContext(NonCancellable) {
              withTimeout(5.seconds) {
                connection.stopWorkspaceViaSsh(workspaceShipId, hostParams.first(), remoteLauncherPathString, platform)
              }
            }
          }
          else {
            logger.warn { "Skipping workspace shutdown because ssh connection is no longer open." }
          }
        }
        logger.debug { "SSH frontend launchShip terminated." }
      }
    }
  }

  private suspend fun prepareShip(params: SshWorkspaceParams, hostParams: SshHostParams): PreparedShip {
    // A running ship for this workspace is reused as is, and its launcher only returns the known
    // port and secret.
    val runningShip = connection.checkAndHandleRunningShip(remoteLauncherPathString, platform, params.workspaceId)
    if (runningShip != null) {
      return PreparedShip(shipInfo = runningShip.shipDescriptor,
                          launcher = { LaunchedShip(runningShip.port, runningShip.secret) },
                          workspaceShipId = runningShip.shipId,
                          isHosted = false)
    }
    else {
      // Builds the request file locally from the workspace, the new ship descriptor and the
      // plugins config, then uploads it into remoteCacheDir.
      val launchShipRequestPath = getLaunchWorkspaceShipRequestFilePath(workspaceId = params.workspaceId,
                                                                        shipDescriptor = newShipDescriptor,
                                                                        debugPort = false,
                                                                        workspaceDirectoryString = params.directory,
                                                                        pluginsConfig = newShipPluginsConfig)

      val upload = mapOf(launchShipRequestPath to remoteCacheDir)
      connection.uploadWithProgress(upload, platform)
      // Unpublished builds request "latest" instead of the descriptor's version.
      val fleetVersionString = if (isFleetUnpublishedBuild()) "latest" else newShipDescriptor.version.version
      return PreparedShip(shipInfo = newShipDescriptor,
                          launcher = {
                            val ship = connection.launchShipViaSsh(remoteLauncherPathString, remoteCacheDir.resolveChild(launchShipRequestPath.name).joinToString(), hostParams, platform, fleetVersionString)
                            LaunchedShip(ship.port, ship.secret!!)
                          },
                          workspaceShipId = params.workspaceId.uid.id,
                          isHosted = true)
    }
  }

  fun filesystem(): Filesystem? {
    // Returns null when the remote endpoints expose no filesystem.
    return remoteEndpoints.getAnyFilesystem()
  }

  suspend fun canonicalPath(path: String): String {
    // Resolves the path on the remote machine and joins the result into a single string.
    return connection.getAbsolutePath(platform, path).joinToString()
  }

  suspend fun shipParams(path: String): SshWorkspaceParams {
    // Pairs the path, parsed for the remote OS, with a new random workspace id, so repeated calls
    // give distinct workspaces.
    return SshWorkspaceParams(WorkspaceId.fromString(UID.random().id), ProtocolPath.of(path, platform.os))
  }

  companion object {
    private val logger: KLogger = KLoggers.logger(SshShipsHost::class)
  }
}
