/*
 * Draws the terminal promo entry: a terminal icon, a 6 dp gap, then a caption. As a RowScope
 * extension it must be called within a Row.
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

internal fun RowScope.FeaturesPromoTerminal() {
  Icon(IconKeys.Ai.terminal)
  Spacer(Modifier.width(6.dp))
  UiText("Get help in terminal")
}
