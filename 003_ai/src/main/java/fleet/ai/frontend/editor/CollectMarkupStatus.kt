/*
 * Sends DaemonStatus.UPDATE to the producer each time the query over the state's markup list
 * delivers a value, signalling consumers to re-read markup.
 */
package fleet.ai.frontend.editor

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonStatus
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun collectMarkupStatus(
  markupState: AiDaemonMarkupState,
  producerScope: ProducerScope<DaemonStatus>,
) {
  query {
    markupState.markups
  }.collectLatest {
    producerScope.send(DaemonStatus.UPDATE)
  }
}
