/*
 * Renders the AI chat panel's empty state: a centered column with the assistant icon, a title, a
 * description, optional keystroke promotions and, when there is enough history, a link to past
 * chats. chatEmptyState builds this layout and passes the promotion list to KeyStrokes. KeyStrokes
 * lays the shortcuts and their labels out as two side-by-side columns that are paired by index.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.util.Os
import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.ui.components.AiLink
import elnovia.ui.components.ShortcutView
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.chatEmptyState(emptyState: AiChatEmptyState) {
  // Counts only chats that at least one ChatComponentEntity references through ParentChatAttr, so
  // chats with no components are left out of the history count.
  val recentChats = AiChatEntity.all().filter { Chat -> entities(ChatComponentEntity.ParentChatAttr, Chat).isNotEmpty() }
  BoxWithConstraints(androidx.compose.ui.Modifier.fillMaxSize()) {
    Column(androidx.compose.ui.Modifier.align(Alignment.Center).padding(36.dp)) {
      Icon(icon = IconKeys.Ai.assistant, size = DpSize(24.dp, 24.dp))
      Spacer(androidx.compose.ui.Modifier.height(20.dp))
      withModifier(androidx.compose.ui.Modifier.width(224.dp)) {
        UiText(text = emptyState.title,
               textStyle = TextStyleKeys.header3SemiBold,
               paragraphStyle = NoriaParagraphStyle.left)
      }
      Spacer(androidx.compose.ui.Modifier.height(2.dp))
      withModifier(androidx.compose.ui.Modifier.width(224.dp)) {
        UiText(text = emptyState.description,
               color = theme[ThemeKeys.textSecondary],
               textStyle = TextStyleKeys.default,
               paragraphStyle = NoriaParagraphStyle.left)
      }
      // The gap is added only when there are promotions, which matches KeyStrokes drawing nothing
      // for an empty list.
      emptyState.promotion().takeIf(List<*>::isNotEmpty)?.let { promotions ->
        Spacer(androidx.compose.ui.Modifier.height(16.dp))
      }
      KeyStrokes(emptyState.promotion())
      // The history link needs two or more counted chats, so a single chat shows no link.
      if (recentChats.size >= 2) {
        Spacer(androidx.compose.ui.Modifier.height(20.dp))
        // The label embeds the count, so three chats read "Chats History (3)". A click runs the
        // recentChats action through actionContext.
        AiLink(text = "Chats History (${recentChats.size})") {
          actionContext.performAction(AiActionIds.recentChats)
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.KeyStrokes(shortcuts: List<AiKeystrokePromotion>) {
  // An empty list draws nothing: no row, no spacers.
  if (shortcuts.isEmpty()) {
    return
  }
  Row {
    // The shortcut column and the label column are filled in the same order, and each entry is
    // followed by an 8.dp spacer, so entry i on the left sits beside entry i on the right. On
    // macOS the shortcuts align to the end and a 4.dp gap separates the two columns.
    Column(horizontalAlignment = if (Os.INSTANCE.isMac) Alignment.End else Alignment.Start) {
      shortcuts.forEach {
        ShortcutView(it.shortcutKeys(this).map { key ->
          // multi-character key names may carry leading/trailing '+' separators
          if (key.length > 1) {
            // For example, "+Shift+" becomes "Shift", while a one-character key such as "+" is
            // kept whole because of the length check.
            key.removePrefix("+").removeSuffix("+")
          }
          else {
            key
          }
        })
        Spacer(androidx.compose.ui.Modifier.size(8.dp))
      }
    }
    if (Os.INSTANCE.isMac) {
      Spacer(androidx.compose.ui.Modifier.size(4.dp))
    }
    Column {
      shortcuts.forEach {
        Row(androidx.compose.ui.Modifier.height(24.dp), verticalAlignment = Alignment.CenterVertically) {
          UiText(it.name, textStyle = TextStyleKeys.default)
          Spacer(androidx.compose.ui.Modifier.width(4.dp))
          UiText(it.location, textStyle = TextStyleKeys.default, color = theme[ThemeKeys.textSecondary])
        }
        Spacer(androidx.compose.ui.Modifier.size(8.dp))
      }
    }
  }
}
