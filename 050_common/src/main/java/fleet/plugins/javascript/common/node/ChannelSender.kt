/*
 * Lets flow code feed a channel flow: each emitted path is sent into the producer scope's channel.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelSender(private val producer: ProducerScope<ProtocolPath>) : FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    producer.send(value)
  }
}
