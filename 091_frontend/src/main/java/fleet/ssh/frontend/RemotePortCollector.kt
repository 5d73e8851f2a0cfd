package fleet.ssh.frontend

import fleet.ssh.frontend.mina.awaitSessionClose
import fleet.ssh.frontend.mina.withLocalPortForwarding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.apache.sshd.client.session.ClientSession

/**
 * Forwards a local port to each of the remote ports it is given, over [clientSession] until it closes: [flow] holds
 * the forwarded ports, [availabilityFlow] whether each remote port is reachable now.
 */
internal fun remotePortCollector(
  clientSession: ClientSession,
  availabilityFlow: MutableStateFlow<Map<Int, Boolean>>,
  flow: MutableStateFlow<Map<ForwardedHostIPPort, ForwardedPortProperties>>,
): suspend (RemotePorts?) -> Unit = { remotePorts ->
  coroutineScope {
    for (port in remotePorts?.ports.orEmpty()) launch {
      val remote = ForwardedHostIPPort("localhost", port)
      try {
        withLocalPortForwarding(clientSession, port) { boundPort ->
          flow.update { it + (remote to ForwardedPortProperties(boundPort)) }
          availabilityFlow.update { it + (port to true) }
          awaitSessionClose(clientSession)
        }
      }
      finally {
        flow.update { it - remote }
        availabilityFlow.update { it + (port to false) }
      }
    }
  }
}
