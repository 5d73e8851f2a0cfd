/*
 * Shows a 24 by 24 dp error-outline icon tinted with the theme's red icon background color,
 * callable only inside a column layout.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

@Composable
private fun ColumnScope.AccessErrorScreenIcon() {
  val theme = this.theme

  // The palette entry keyed "icon" carries the red theme color into the icon.
  Icon(
    IconKeys.errorOutline,
    DpSize(24.dp, 24.dp),
    colorPalette = mapOf("icon" to theme.get(ThemeKeys.iconBackgroundRed))
  )
}
