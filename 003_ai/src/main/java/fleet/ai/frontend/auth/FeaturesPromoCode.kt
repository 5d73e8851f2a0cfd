/*
 * Draws the code-generation promo entry as a code icon, a 6 dp gap and a caption. As a RowScope
 * extension it must be placed inside a Row.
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

internal fun RowScope.FeaturesPromoCode() {
  Icon(IconKeys.Ai.code)
  Spacer(Modifier.width(6.dp))
  UiText("Generate code and documentation")
}
