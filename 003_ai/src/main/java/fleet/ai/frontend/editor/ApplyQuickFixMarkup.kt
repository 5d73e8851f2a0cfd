/*
 * Handles a daemon quick fix by fixing the AI markup found at the editor's primary caret. It then
 * removes that markup from the document's stored daemon markup state, so the fixed markup is no
 * longer kept there.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.fixAiMarkup
import fleet.ai.frontend.actions.findAiMarkupByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonApi

suspend fun AiInspectionsDaemonApi.applyQuickFixMarkup(
  quickFix: DaemonApi.QuickFix,
  editor: EditorEntity,
  window: WindowEntity,
  document: DocumentEntity,
) {
  // Only a quick fix whose data equals the FixCurrentAiMarkup trigger id is handled; any other
  // quick fix returns without changes.
  if (quickFix.data != AiActions.FixCurrentAiMarkup.trigger.id) {
    return
  }

  val caretOffset = editor.multiCaret.primaryCaret.offset
  val markup = findAiMarkupByOffset(editor.document, caretOffset)
  fixAiMarkup(pluginScope, editor, window, markup)

  // Drop the fixed markup from the stored daemon state
  entity(
    AiDaemonMarkupState.DocumentAttr,
    document
  )?.let { aiDaemonMarkupState ->
    change {
      // Markups are matched by id; when no markup was found at the caret, each id is compared
      // against null.
      aiDaemonMarkupState[AiDaemonMarkupState.markupStateAttr] = aiDaemonMarkupState.markups.filterNot { it.id == markup?.id }
    }
  }
}
