/*
 * A DaemonApi whose methods do no work of their own: every one suspends in invoke and leaves
 * completion to the handler. The string sent with each call is the method's own name, and the
 * arguments travel by position, so renaming a parameter changes nothing but reordering one does.
 */
package fleet.protocol.code.daemon

import andel.text.TextRange
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

/**
 * Each call hands its method name and its arguments, in the order DaemonApiRemoteApiDescriptorImpl
 * reads them, to the handler together with the caller's continuation.
 */
@Suppress("UNCHECKED_CAST")
class DaemonApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : DaemonApi {
  /**
   * suspendCoroutineUninterceptedOrReturn returns whatever the handler returns. A plain value
   * completes the call at once, while COROUTINE_SUSPENDED leaves the caller waiting until the
   * handler resumes cont. The cast to T is unchecked, so a result of the wrong type fails only
   * where the caller uses it.
   */
  private suspend fun <T> invoke(methodName: String, vararg args: Any?): T =
    suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler(methodName, arrayOf(*args), cont as Continuation<Any?>) }

  override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>): Unit =
    invoke("updateDaemonSettings", documentId, daemonSettings, visibleTextRanges)

  override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty =
    invoke("getMarkupNovelty", documentId, lastSeenNoveltyId, priorityRange)

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction): Unit =
    invoke("executeLspCommand", userId, command)

  /**
   * preselectedDialogs may be null and still fills its own slot, so the call always sends four
   * arguments.
   */
  override suspend fun applyQuickFix(sourceRange: SourceRange, quickFix: DaemonApi.QuickFix, applySideEffects: Boolean, preselectedDialogs: List<DaemonApi.DialogInfo>?): DaemonApi.QuickFixResponse =
    invoke("applyQuickFix", sourceRange, quickFix, applySideEffects, preselectedDialogs)

  override suspend fun internalDumpState(documentId: UID): String =
    invoke("internalDumpState", documentId)

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> =
    invoke("resolveDelayedAction", action)

  override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> =
    invoke("quickFixes", sourceRange, quickFixTypes)

  /**
   * Even the flow comes through the handler; the stub only casts whatever it returns to
   * Flow<DaemonStatus>.
   */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> =
    invoke("subscribeToDaemon", documentId)

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> =
    invoke("highlightIdentifier", cursorLocation)
}
