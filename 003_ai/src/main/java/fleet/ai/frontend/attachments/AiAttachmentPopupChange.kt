/*
 * Rewrites a typed mention when a submenu attachment is chosen in the popup. Inside one kernel
 * change it swaps the mention's command part for "@<mentionTypeString>/", keeps any sub-command
 * text after it, and moves the caret past the rewritten mention.
 */
package fleet.ai.frontend.attachments

import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.text.TextRange
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class AiAttachmentPopupChange(
  private val popupEntity: AiAttachmentPopupEntity,
  private val attachment: AiAttachment,
  private val editorEntity: EditorEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    change {
      val mentionStart = popupEntity.anchor.offset
      // The attachment must be an AiAttachmentSubmenu; any other type makes this cast throw
      // ClassCastException.
      val mentionText = "@${(attachment as AiAttachmentSubmenu).mentionTypeString}/"

      val currentPrefix = popupEntity.prefix
      val subCommandStart = currentPrefix.indexOf('/')
      val currentCommandText =
        if (subCommandStart != -1) currentPrefix.substring(0,
                                                           subCommandStart + 1) // Include slash
        else currentPrefix

      // With prefix "file/foo" and mention "@symbol/", "@file/" (6 chars) becomes "@symbol/",
      // giving "@symbol/foo" and a caret at start+11; with prefix "file", the caret lands at
      // start+8, just after the slash.
      val replaceRange = TextRange(mentionStart, mentionStart + currentCommandText.length + 1)

      val newPrefixLength = currentPrefix.length - replaceRange.length + mentionText.length
      val cursorOffset = mentionStart + newPrefixLength + 1L // After slash


      editorEntity.edit {
        document.replaceRange(replaceRange, mentionText)
        setCaretAtOffset(cursorOffset)
      }
    }
  }
}
