/*
 * Builds a chat header row with an optional secondary-style label, an attach-file button and a
 * collapse button whose click runs ToggleContextPanelHandler. ContextTokensLaunch gets the plugin
 * scope, the chat and a remembered text state. The label shows only that state, so whatever the
 * launched block writes appears in the row.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import elnovia.ui.events.HandlerScope

internal class HeaderRowContent(private val chat: AiChatEntity) : Function1<RowScope, Unit> {
  public override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      val pluginScope = LocalPluginScope.current
      // Starts empty, so no label is drawn until the launched block writes text, and remember
      // keeps the value across recompositions.
      val contextTokens = remember { mutableStateOf("") }
      // Relaunched whenever the number of context entries changes.
      LaunchedEffect(chat.context?.contextEntries?.size,
          block = ContextTokensLaunch(pluginScope, chat, contextTokens))
      if (contextTokens.value.isNotEmpty()) {
        UiText(contextTokens.value, theme[ThemeKeys.textSecondary], TextStyleKeys.header5SemiBold)
      }
      ChatAttachFileActionButton(chat)
      // The interaction source is remembered so hover tracking survives recomposition, while each
      // click passes a new HandlerScope to the handler.
      GhostButton(IconKeys.collapse,
          modifier = Modifier.hoverable(remember { MutableInteractionSource() }),
          onClick = { ToggleContextPanelHandler(HandlerScope()) })
    }
  }
}
