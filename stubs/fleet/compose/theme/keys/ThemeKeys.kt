// Stand-in for the host UI toolkit's theme: the keys of the theme's colours.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

object ThemeKeys {
  val islandBackground = ThemeKey("island.background", Color(0xFF2B2D30))
  val textPrimary = ThemeKey("text.primary", Color(0xFFDFE1E5))
  val textSecondary = ThemeKey("text.secondary", Color(0xFF9DA0A8))
}
