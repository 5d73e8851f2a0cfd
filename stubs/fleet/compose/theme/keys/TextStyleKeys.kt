// Stand-in for the host UI toolkit's theme: the keys of the theme's text styles.
package fleet.compose.theme.keys

import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

object TextStyleKeys {
  val default = ThemeKey("text.default", TextSpec(13f))
}
