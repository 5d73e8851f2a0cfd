/*
 * Keeps an SSH host's remote fsd ship running. A query watches the host's endpoint list. While the
 * list has entries, the host status is Ready. While it is empty, the host is polled every five
 * seconds. When the ship is missing, it is relaunched and the launch result is published to
 * remotesFlow. Watching starts only after a three-second delay.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.util.async.catching
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal suspend fun SshHostSupervisor.remoteFsdWatcher(
  remoteEndpoints: RemoteFsdEndpointsEntity,
  connection: FleetSshConnection,
  platform: Platform,
  remoteLauncherPathString: String,
  newShipDescriptor: ShipDescriptor,
  hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  fleetVersion: String,
  hostParams: Query<SshHostParams>,
  remoteCacheDir: ProtocolPath,
  remotesFlow: MutableStateFlow<LauncherSuccess>,
) {
  delay(3.seconds)
  val connectionIsAliveFlow = query { remoteEndpoints.endpoints }
  // collectLatest cancels the previous block, including the polling loop, whenever a new endpoint
  // list arrives, so polling stops once endpoints reappear.
  connectionIsAliveFlow.collectLatest { remotes ->
    if (remotes.isNotEmpty()) {
      hostStatusFlow.update { HostConnectionStatus.Ready }
    }
    else {
      // poll the remote host and relaunch the fsd ship whenever it disappears
      while (isActive) {
        // Status switches to Connecting only after this check reports the ship absent; a present
        // ship leaves the status unchanged.
        if (connection.hasFsdShip(platform, remoteLauncherPathString, newShipDescriptor).not()) {
          hostStatusFlow.update { HostConnectionStatus.Connecting("Lost connection to remote filesystem", null) }
          SshHostSupervisor.logger.info { "Fsd ship went missing. Relaunching!" }
          // Wrapping the relaunch in catching keeps a failure from ending the loop, so another
          // attempt follows after the next five-second delay.
          catching {
            // Host parameters are re-read on each relaunch, so the launch uses their current
            // value.
            val params = hostParams.first()
            connection.launchFsdShip(
              newShipDescriptor,
              fleetVersion,
              platform,
              params,
              remoteCacheDir,
              remoteLauncherPathString
            ).also { launchedShip ->
              remotesFlow.update { launchedShip }
            }
          }.onFailure { e ->
            SshHostSupervisor.logger.warn(e) { "Failed to relaunch fsd ship" }
          }
        }
        delay(5.seconds)
      }
    }
  }
}
