/*
 * Fills a chat row with the chat's name, highlighted against the list's matcher, followed by its
 * last update time formatted by prettyDate in secondary color.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.util.prettyDate
import elnovia.ui.components.list.ListItemOpts

/**
 * Weight 1f lets the name take all width left after the date is measured, so the date keeps its
 * natural size at the row's end.
 */
internal fun chatItemRowContent(chat: AiChatEntity, opts: ListItemOpts): RowScope.() -> Unit = {
  val weighted = Modifier.weight(1f)
  UiText(
    text = buildStringWithMatcher(
      chat.name.value,
      opts.matcher
    ),
    style = TextStyleKeys.default,
    modifier = weighted,
  )
  UiText(
    text = prettyDate(chat.lastUpdateTime()),
    color = theme[ThemeKeys.textSecondary],
  )
}
