package fleet.ai.frontend.editor

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<DaemonStatus>.subscribeToDaemonFlow(
  documentId: UID,
  receiver: AiInspectionsDaemonApi,
) {
  query(subscribeToDaemonQuery).collectLatest(subscribeToDaemonCollector(this, documentId, receiver))
  // Suspends until cancelled, so the producer stays open after collectLatest returns.
  awaitCancellation()
}
