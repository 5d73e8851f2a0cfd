/*
 * Draws one features promo entry: the chat icon, a 6 dp gap, then its caption. As a RowScope
 * extension it can only be called from inside a Row.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

internal fun RowScope.FeaturesPromoChat() {
  Icon(IconKeys.Ai.chat)
  Spacer(Modifier.width(6.dp))
  UiText("Chat with AI on programming topics")
}
