/*
 * Draws the commit-summary promo entry as a vcs icon, a 6 dp gap and a caption. As a RowScope
 * extension it needs a Row around it.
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

internal fun RowScope.FeaturesPromoVcs() {
  Icon(IconKeys.Ai.vcs)
  Spacer(Modifier.width(6.dp))
  UiText("Summarize commit changes")
}
