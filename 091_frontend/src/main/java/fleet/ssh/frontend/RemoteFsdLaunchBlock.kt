/*
 * Holds all the arguments of SshHostSupervisor.remoteFsdWatcher in one object that is itself a
 * suspending function of a CoroutineScope, so it can be passed wherever such a block is expected.
 * Calling it runs the watcher in the calling coroutine with the stored fields.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Watches the remote fsd ship for the connected endpoints, relaunching it when it goes missing.
internal class RemoteFsdLaunchBlock(
  private val remoteEndpoints: RemoteFsdEndpointsEntity,
  private val supervisor: SshHostSupervisor,
  private val sshConnection: FleetSshConnection,
  private val platform: Platform,
  private val remoteLauncherPath: String,
  private val newShipDescriptor: ShipDescriptor,
  private val hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  private val fleetVersion: String,
  private val hostParams: Query<SshHostParams>,
  private val remoteCacheDir: ProtocolPath,
  private val remotesFlow: MutableStateFlow<LauncherSuccess>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The arguments follow remoteFsdWatcher's parameter order. remoteLauncherPath and fleetVersion
    // are both Strings, so swapping them would still compile.
    supervisor.remoteFsdWatcher(remoteEndpoints, sshConnection, platform, remoteLauncherPath, newShipDescriptor, hostStatusFlow,
                                fleetVersion, hostParams, remoteCacheDir, remotesFlow)
  }
}
