/*
 * Builds the content of one row describing a code snippet attached to an AI chat: an optional
 * icon, a name label and a remove button, separated by small fixed spacers. It is a function
 * object over `RowScope`, so it plugs into a Row's content slot.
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

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

internal class CodeSnippetSimpleRow(
  private val entity: ChatSnippetAttachmentEntity,
  private val attachment: AiChatSnippetAttach,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // The row scope must also be a ElnoviaContext, or this cast throws ClassCastException.
    with(row as ElnoviaContext) {
      Spacer(Modifier.width(2.dp))
      // The icon is drawn only when the entity has an icon key, at 16×16 dp; without one, the two
      // 2 dp spacers sit side by side.
      entity.iconKey?.let { iconKey ->
        Icon(ThemeKey(iconKey), DpSize(16.dp, 16.dp))
      }
      Spacer(Modifier.width(2.dp))
      // Whole-file snippets show only the name, partial ones append the line
      UiText(
        attachment.presentableName + (""
            .takeIf { entity.attachment.wholeFile }
            ?: (":" + entity.attachment.line))
      )
      Spacer(Modifier.width(4.dp))
      // The button fires `CommonTrigger.Cancel` rather than a handler of its own. It is
      // non-focusable, so keyboard focus passes over it.
      ActionGhostButton(
        trigger = CommonTrigger.Cancel,
        style = ghostButtonStyle(),
        icon = IconKeys.close,
        text = "Remove Snippet",
        modifier = Modifier.nonFocusable(),
      )
      Spacer(Modifier.width(2.dp))
    }
  }
}
