/*
 * Emits daemon status for one document and keeps its AI markup state in step with the inspection
 * rules and the cloud configuration. It finds or creates the document's AiDaemonMarkupState and
 * observes it in the caller's scope. Nested collectLatest blocks restart the work whenever the
 * rules or the configuration change.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

// `scope` is the scope of the enclosing collectLatest block, so the launched updater
// is cancelled together with it when the enabled state changes.
internal suspend fun ProducerScope<DaemonStatus>.subscribeToDaemonStatus(
  scope: CoroutineScope,
  documentId: UID,
  api: AiInspectionsDaemonApi,
  isEnabled: Boolean,
) {
  // Sent before any early return, so collectors get a status even when the daemon is disabled or
  // the document is gone.
  send(DaemonStatus.UPDATE)
  if (!isEnabled) return
  val doc = byUidOrNull(documentId) as DocumentEntity? ?: return
  doc.getDocumentFileEntity() ?: return
  val docMarkupState =
    entity(AiDaemonMarkupState.Companion.DocumentAttr, doc) as? AiDaemonMarkupState
    ?: change {
      new(AiDaemonMarkupState) {
        this[AiDaemonMarkupState.Companion.DocumentAttr] = doc
        this[AiDaemonMarkupState.Companion.markedTimestampAttr] = -1L
        this[AiDaemonMarkupState.Companion.markupStateAttr] = emptyList()
        this[AiDaemonMarkupState.Companion.DocumentTextAttr] = ""
      }
    }

  // Launched rather than called directly, because the collectLatest below suspends until it is
  // cancelled.
  scope.launch { this@subscribeToDaemonStatus.observeMarkupState(docMarkupState) }

  val aiInspectionsRules = query(AllInspectionsRules)

  // A new rule set cancels the previous block, including any running daemon subscription.
  collectLatest(aiInspectionsRules) { rules ->
    if (rules.isEmpty()) {
      change {
        ClearMarkupState(docMarkupState)(this)
      }
      send(DaemonStatus.UPDATE)
    }
    else {
      api.logger.takeIf { it.isDebugEnabled }?.debug("Initialized markup state for document: $documentId")
      try {
        collectLatest(query(GrazieCloudConfigurationProvider)) { configuration ->
          if (configuration == null) {
            change {
              ResetMarkupState(docMarkupState)(this)
            }
            send(DaemonStatus.UPDATE)
          }
          else {
            withEntities(doc) {
              withActiveGrazieConfiguration(configuration) {
                // A new configuration value cancels this call through the enclosing collectLatest.
                api.subscribeToDaemonLambda(doc, docMarkupState, documentId, configuration)
              }
            }
          }
        }
      } finally {
        // Also runs on cancellation.
        api.logger.takeIf { it.isDebugEnabled }?.debug("Cleaning up markup state for document: $documentId")
      }
    }
  }
}
