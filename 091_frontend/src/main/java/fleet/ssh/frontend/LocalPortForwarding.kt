/*
 * Runs local port forwarding in a background job while a caller-supplied body runs, and shares one
 * state flow of forwarded ports between them. The job takes a client session from the connection's
 * retry and collects remotePortFlow with a collector built by remotePortCollector. That collector
 * is given both flow and availabilityFlow.
 */
package fleet.ssh.frontend

import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.apache.sshd.client.session.ClientSession

internal suspend fun FleetSshConnection.withLocalPortForwardingFlow(
  remotePortFlow: Flow<RemotePorts?>,
  availabilityFlow: MutableStateFlow<Map<Int, Boolean>>,
  body: suspend CoroutineScope.(MutableStateFlow<Map<ForwardedHostIPPort, ForwardedPortProperties>>) -> Unit,
) {
  // Starts empty. Only the collector launched below writes to it, and body receives this same
  // instance, so body sees the forwarded-port map that the collector keeps.
  val flow = MutableStateFlow<Map<ForwardedHostIPPort, ForwardedPortProperties>>(emptyMap())
  coroutineScope {
    // The forwarding job lives only as long as the body runs
    launch {
      if (SshHostSupervisor.logger.isDebugEnabled) SshHostSupervisor.logger.debug("Starting port forwarding job")

      this@withLocalPortForwardingFlow
        .retry { clientSession: ClientSession ->
          remotePortFlow.collectLatest(remotePortCollector(clientSession = clientSession,
                                                           availabilityFlow = availabilityFlow,
                                                           flow = flow))
        }

      if (SshHostSupervisor.logger.isDebugEnabled) SshHostSupervisor.logger.debug("Ending port forwarding job")
    }.use {
      body(flow)
    }
  }
}
