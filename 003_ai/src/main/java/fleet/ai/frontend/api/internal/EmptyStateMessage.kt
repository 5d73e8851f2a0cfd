/*
 * Renders the placeholder's explanatory text left-aligned in the theme's secondary text color.
 */
package fleet.ai.frontend.api.internal

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal fun emptyStateMessage(
): ElnoviaContext.() -> Unit = {
  UiText(
    text = "No conversations yet. \u2028Start a new chat to see it here.",
    color = theme[ThemeKeys.textSecondary],
    style = TextStyleKeys.default,
    paragraphStyle = NoriaParagraphStyle.left,
  )
}
