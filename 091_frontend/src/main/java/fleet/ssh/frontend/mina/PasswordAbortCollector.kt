/*
 * Treats each emitted command as aborting a pending password request, logging it and closing the
 * channel meant to carry the response.
 */
package fleet.ssh.frontend.mina

import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

class PasswordAbortCollector(private val responseChannel: Channel<String>) : FlowCollector<ProcessCommand> {
  override suspend fun emit(value: ProcessCommand) {
    FleetSshConnection.logger.info { "getPassword aborted" }
    responseChannel.close()
  }
}
