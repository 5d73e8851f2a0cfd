/*
 * Acts as the callback for each set of connected endpoints. For each RemoteFsdEndpointsEntity it
 * receives, it starts a coroutine in the given scope running a RemoteFsdLaunchBlock built from
 * those endpoints and every stored dependency. It then hands that job to use, together with a
 * RemoteFsdUseBlock wrapping body. The class only forwards its fields and keeps no state of its
 * own beyond the shared flows it passes on.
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
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Launches the ship job for the connected endpoints and runs the body while that job is in use.
internal class RemoteFsdConnectionBlock(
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
  private val body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
) : suspend (CoroutineScope, RemoteFsdEndpointsEntity) -> Unit {
  /**
   * Launching in scope makes the launch job a child of that scope's Job, so cancelling the scope
   * cancels the launch work as well.
   */
  suspend override fun invoke(
    scope: CoroutineScope,
    remoteEndpoints: RemoteFsdEndpointsEntity,
  ) {
    // use receives the newly launched Job and a RemoteFsdUseBlock holding body and the same
    // remoteEndpoints, so both blocks work against one endpoint entity.
    scope.launch(
      block = RemoteFsdLaunchBlock(
        remoteEndpoints,
        supervisor,
        sshConnection,
        platform,
        remoteLauncherPath,
        newShipDescriptor,
        hostStatusFlow,
        fleetVersion,
        hostParams,
        remoteCacheDir,
        remotesFlow,
      )
    ).use(RemoteFsdUseBlock(body, remoteEndpoints))
  }
}
