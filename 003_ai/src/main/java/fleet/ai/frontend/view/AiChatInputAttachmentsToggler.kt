/*
 * Watches the chat input editor's primary caret and rescans the whole input text each time it
 * moves. Any attachments found are folded into the editor inside a change transaction. After that,
 * the mention popup is toggled. The editor and its document are held in withEntities for the whole
 * watch.
 */
package fleet.ai.frontend.view

import andel.text.TextRange
import andel.text.charSequence
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.attachments.insertAttachments
import fleet.ai.frontend.attachments.toggleAiPopupOnMention
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.toggleAiAttachments(tab: AiAssistantTabEntity) {
  val editor = tab.inputEditor
  withEntities(editor, editor.document) {
    // Re-scan the input text every time the primary caret moves
    val offsetQuery = query { editor.multiCaret.primaryCaret.offset }
    // collectLatest cancels an unfinished scan when the caret moves again.
    offsetQuery.collectLatest { _ ->
      val s = editor.document.text.view().charSequence().toString()
      val foundFolds = findAttachmentsFromText(s)
        .map { (range, attachment) ->
          TextRange(range.first, range.last + 1) to attachment
        }

      if (foundFolds.isNotEmpty()) {
        change {
          insertAttachments(editor, *foundFolds.toTypedArray())
        }
      }
      toggleAiPopupOnMention(editor)
    }
  }
}
