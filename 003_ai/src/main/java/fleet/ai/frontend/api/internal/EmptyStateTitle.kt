/*
 * Renders the placeholder heading "Chats" left-aligned in the semibold header3 text style.
 */
package fleet.ai.frontend.api.internal

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ElnoviaContext

/**
 * It is shown above the message in emptyStateColumn.
 */
internal fun emptyStateTitle(
): ElnoviaContext.() -> Unit = {
  UiText(
    text = "Chats",
    style = TextStyleKeys.header3SemiBold,
    paragraphStyle = NoriaParagraphStyle.left,
  )
}
