/*
 * Replaces the typed mention text in the editor with the selected attachment, within the caller's
 * ChangeScope.
 */
package fleet.ai.frontend.attachments

import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.common.document.EditorEntity

internal class AttachmentInsertChange(
  private val popupEntity: AiAttachmentPopupEntity,
  private val editorEntity: EditorEntity,
  private val attachment: AiAttachment,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val mentionStart = popupEntity.anchor.offset
    // The range covers the anchor character plus the prefix, so for anchor 10 and prefix "rea" it
    // spans 10 to 14.
    val replaceRange = TextRange(mentionStart, mentionStart + popupEntity.prefix.length + 1)

    changeScope.insertAttachments(editorEntity, replaceRange to attachment)
  }
}
