package fleet.ssh.frontend

import fleet.dock.connectors.ShipAvailability
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

/** Keeps a local port forwarded to the latest remote port of [remotePortFlow], over every session of [connection]; [ports] gets the bound port. */
internal suspend fun <T> forwardLocalPorts(
  connection: FleetSshConnection,
  remotePortFlow: Flow<Pair<T, Int>>,
  availabilityFlow: MutableStateFlow<ShipAvailability>?,
  ports: MutableStateFlow<Pair<T, Int>?>,
) {
  connection.retry { session ->
    remotePortFlow.collectLatest { remote -> forwardLocalPort(session, availabilityFlow, ports, remote) }
  }
}
