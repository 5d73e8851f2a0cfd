/*
 * Builds the markup novelty the daemon reports for a document from the document's stored AI markup
 * state.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.toRpc
import fleet.util.incrementAndGet
import kotlinx.coroutines.flow.asFlow

suspend fun getMarkupNovelty(document: DocumentEntity): DaemonApi.MarkupNovelty {
  // State marked before the document's current timestamp is stale, so missing or stale state
  // yields the empty novelty.
  val markupState = entity(
    AiDaemonMarkupState.DocumentAttr,
    document
  ).takeUnless { markupState ->
    markupState == null || markupState.markedTimestamp < document.timestamp
  } ?: return DaemonApi.MarkupNovelty.empty

  // All stored markups go out as one highlight batch with no layers, and each call takes a fresh
  // id from the counter.
  return DaemonApi.MarkupNovelty(
    id = idCounter.incrementAndGet(),
    markedTimestamp = markupState.markedTimestamp,
    highlightBatches = listOf(
      DaemonApi.HighlightBatch(
        markups = markupState.markups,
        layers = emptyList()
      )
    ).asFlow().toRpc(),
    fast = true,
    runAbsolutely = true
  )
}
