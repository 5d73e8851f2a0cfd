// Stand-in for the host UI toolkit's components: a link inside a text, in the theme's link colour.
package fleet.compose.theme.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.foundation.text.FontRasterizationSettings
import fleet.compose.foundation.text.FontResources
import fleet.compose.theme.Theme

fun AnnotatedString.Builder.link(
  text: String,
  link: LinkAnnotation,
  theme: Theme,
  fontResources: FontResources,
  fontRasterizationSettings: FontRasterizationSettings,
) = append(text, link)
