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
  query(DaemonEnabledSetting).collectLatest { isEnabled ->
    // The block's scope ends when the setting changes, and with it the status updater launched in it.
    this@subscribeToDaemonFlow.subscribeToDaemonStatus(this, documentId, receiver, isEnabled)
  }
  // Suspends until cancelled, so the producer stays open after collectLatest returns.
  awaitCancellation()
}
