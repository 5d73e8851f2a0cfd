/*
 * Lays out one attached code snippet inside the caller's row: an optional file icon, the snippet's
 * name with its line, and a close button that sends a cancel trigger.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.model.CommonTrigger

private fun RowScope.CodeSnippetSimpleRow(
  entity: ChatSnippetAttachmentEntity,
  attachment: AiChatSnippetAttach,
) {
  // Edge padding, matched by the spacer at the end of the row.
  Spacer(Modifier.width(2.dp))

  // With no icon key the two spacers sit side by side and leave a 4 dp gap.
  entity.iconKey?.let { icon ->
    Icon(ThemeKey(icon), DpSize(16.dp, 16.dp))
  }
  Spacer(Modifier.width(2.dp))
  UiText(attachment.presentableName + if (entity.attachment.wholeFile) "" else ":" + entity.attachment.line)
  Spacer(Modifier.width(4.dp))
  // No click handler is passed; the button only fires CommonTrigger.Cancel.
  ActionGhostButton(
    trigger = CommonTrigger.Cancel,
    style = ghostButtonStyle(),
    iconName = IconKeys.close,
    label = "Remove Snippet",
    modifier = Modifier.nonFocusable(),
  )
  Spacer(Modifier.width(2.dp))
}
