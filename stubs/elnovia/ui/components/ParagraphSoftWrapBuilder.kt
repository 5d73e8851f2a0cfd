// Stand-in for the host UI toolkit's soft wrap: how an editor breaks long lines into paragraphs at a width (nothing is laid out here).
package elnovia.ui.components

import androidx.compose.ui.text.font.FontFamilyResolver
import androidx.compose.ui.unit.Density
import fleet.compose.foundation.text.FontRasterizationSettings
import fleet.compose.foundation.text.FontResources
import fleet.compose.theme.text.TextSpec

class ParagraphSoftWrapBuilder(
  val layoutWidth: Float,
  val textSpec: TextSpec,
  val fontFamilyResolver: FontFamilyResolver,
  val fontResources: FontResources,
  val fontRasterizationSettings: FontRasterizationSettings,
  val density: Density,
)
