package fleet.ai.frontend.editor

import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.protocol.code.daemon.DaemonStatus

import kotlinx.coroutines.channels.ProducerScope

/**
 * Emits a status on every change of markupState: Off when it holds no markups, otherwise
 * Connected.
 */
suspend fun ProducerScope<DaemonStatus>.observeMarkupState(markupState: AiDaemonMarkupState) {
  withEntities(markupState) {
    collectChangesOf(markupState) { markupState ->
      if (markupState.markups.isEmpty()) {
        send(DaemonStatus.Off)
      }
      else {
        send(DaemonStatus.Connected)
      }
    }
  }
}

/** Runs [f] with [markupState] now and again after each change of its markups or their timestamp. */
private suspend fun collectChangesOf(markupState: AiDaemonMarkupState, f: suspend (AiDaemonMarkupState) -> Unit) {
  query { markupState.markups to markupState.markedTimestamp }.collect { f(markupState) }
}
