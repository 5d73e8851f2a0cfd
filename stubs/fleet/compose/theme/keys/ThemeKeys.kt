// Stand-in for the host UI toolkit's theme: the keys of the theme's colours.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

object ThemeKeys {
  val islandBackground = ThemeKey("island.background", Color(0xFF2B2D30))
  val textPrimary = ThemeKey("text.primary", Color(0xFFDFE1E5))
  val textSecondary = ThemeKey("text.secondary", Color(0xFF9DA0A8))
  val textTertiary = ThemeKey("text.tertiary", Color(0xFF6F737A))
  val textDangerous = ThemeKey("text.dangerous", Color(0xFFF75464))
  val iconBackgroundCyan = ThemeKey("icon.background.cyan", Color(0xFF24A394))
  val inputFieldBorderError = ThemeKey("inputField.border.error", Color(0xFFDB5C5C))
  val popupGoToBackground = ThemeKey("popup.goTo.background", Color(0xFF2B2D30))
  val separatorDefault = ThemeKey("separator.default", Color(0xFF393B40))
  val settingsBackgroundHighligted = ThemeKey("settings.background.highlighted", Color(0xFF2E436E))
  val settingsModifiedIndicator = ThemeKey("settings.modifiedIndicator", Color(0xFF3574F0))
  val backgroundPrimary = ThemeKey("background.primary", Color(0xFF1E1F22))
  val backgroundSecondary = ThemeKey("background.secondary", Color(0xFF2B2D30))
  val border = ThemeKey("border", Color(0xFF393B40))
  val linkTextDefault = ThemeKey("link.text.default", Color(0xFF548AF7))
  val secondaryButtonTextDefault = ThemeKey("secondaryButton.text.default", Color(0xFFDFE1E5))
  val secondaryButtonTextDisabled = ThemeKey("secondaryButton.text.disabled", Color(0xFF6F737A))
  val textDisabled = ThemeKey("text.disabled", Color(0xFF5A5D63))
  val chevronDownIcon = ThemeKey("icon.chevronDown", "chevronDown")
}
