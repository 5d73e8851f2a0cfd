/*
 * Bridges tunnel port updates into a remote fsd session. Null entries in tunnelPortFlow are
 * dropped. Each remaining pair of launcher result and port is mapped through TunnelInputFlow into
 * a connection input, and the result is held as a state flow. withRemoteFsdConnection gets that
 * flow plus a RemoteFsdConnectionBlock that carries every dependency it needs to launch the ship
 * job and run body.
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
import fleet.supervisor.api.util.withRemoteFsdConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

// Turns the tunnel port updates into a state flow of connection inputs and connects to the remote fsd through it.
internal class RemoteFsdTunnelLauncher(
  private val tunnelPortFlow: StateFlow<Pair<LauncherSuccess, Int>?>,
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
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  /**
   * scope owns the sharing coroutine started by stateIn, so the flow of connection inputs stays
   * active only while that scope is.
   */
  suspend override fun invoke(
    receiver: CoroutineScope,
    scope: CoroutineScope,
  ) {
    // The suspending stateIn waits for the first non-null tunnel pair, so withRemoteFsdConnection
    // is not called until a tunnel port is known. Later pairs replace the current input.
    withRemoteFsdConnection(
      TunnelInputFlow(tunnelPortFlow.filterNotNull()).stateIn(scope),
      RemoteFsdConnectionBlock(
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
        body,
      ),
    )
  }
}
