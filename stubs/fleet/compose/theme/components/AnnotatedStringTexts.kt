// Stand-in for the host UI toolkit's components: a part of an annotated text set in a theme's text style (kept with the part; fonts are not rasterized here).
package fleet.compose.theme.components

import androidx.compose.ui.text.AnnotatedString
import fleet.compose.foundation.text.FontRasterizationSettings
import fleet.compose.foundation.text.FontResources
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

fun AnnotatedString.Builder.text(
  text: String,
  style: ThemeKey<TextSpec>,
  theme: Theme,
  fontResources: FontResources,
  fontRasterizationSettings: FontRasterizationSettings,
) = append(text, theme.textSpec(style))
