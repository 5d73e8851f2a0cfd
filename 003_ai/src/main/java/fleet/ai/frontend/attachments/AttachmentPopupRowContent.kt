package fleet.ai.frontend.attachments

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/**
 * One row of the attachments popup: the attachment's icon, its text and its gray text; a selected
 * row is drawn in the selection's text colour.
 */
internal fun ElnoviaContext.AttachmentPopupRowContent(selected: Boolean, attachment: AiAttachment) =
  Row(verticalAlignment = Alignment.CenterVertically) {
    attachment.popupIconKey?.let { Icon(it) }
    UiText(attachment.popupText, color = if (selected) theme[ThemeKeys.textPrimary] else null)
    attachment.grayText?.let { UiText(it, color = theme[ThemeKeys.textSecondary]) }
  }
