/*
 * Folds a chat input span into a mention of an attachment, folded by default, with no widget and
 * no focus.
 */
package fleet.ai.frontend.attachments

import andel.lines.Fold

internal data class AiChatInputMentionFold(val attachment: AiAttachment) : Fold {
  override val hasWidget: Boolean = false
  override val defaultFolded: Boolean = true
  override val focusable: Boolean = false
}
