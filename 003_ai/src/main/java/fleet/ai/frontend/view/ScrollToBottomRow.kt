/*
 * Supplies the row content for the scroll-to-bottom control: a down-arrow icon followed by a
 * "Scroll to bottom" label. Both take the theme's AI text color.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys

internal object ScrollToBottomRow: (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      Icon(
        id = IconKeys.arrowDown,
        parameterOverrides = mapOf("icon" to theme[ThemeKeys.textAi]),
      )
      UiText(
        text = "Scroll to bottom",
        color = theme[ThemeKeys.textAi],
      )
    }
  }
}
