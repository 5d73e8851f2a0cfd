package fleet.ssh.frontend

import fleet.dock.connectors.ShipAvailability
import fleet.ssh.frontend.mina.awaitSessionClose
import fleet.ssh.frontend.mina.withLocalPortForwarding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import org.apache.sshd.client.session.ClientSession
import kotlin.coroutines.coroutineContext

/**
 * Keeps a local port forwarded to the remote port from [connectionData] while the coroutine is active,
 * publishing the bound local port to [flow].
 */
internal suspend fun <S> forwardLocalPort(clientSession: ClientSession, availabilityFlow: MutableStateFlow<ShipAvailability>?, flow: MutableStateFlow<Pair<S, Int>?>, connectionData: Pair<S, Int>) {
  val (id, port) = connectionData
  // make sure we re-establish the port forward when the connection breaks
  while (coroutineContext.isActive) {
    withLocalPortForwarding(clientSession, port) { boundPort ->
      if (SshHostSupervisor.logger.isDebugEnabled) {
        SshHostSupervisor.logger.debug("Acquired port $boundPort forwarded from remote")
      }
      flow.value = id to boundPort
      availabilityFlow?.value = ShipAvailability.Ready
      // Suspends until the session closes, so the forward stays bound for the session's lifetime.
      awaitSessionClose(clientSession)
    }
    // Stays unavailable from the session closing until the next loop pass binds a port again.
    availabilityFlow?.value = ShipAvailability.Unavailable()
  }
}
