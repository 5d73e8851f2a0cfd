// Stand-in for the host UI toolkit's editor component: the laid-out text runs of a line of an editor (the stand-in
// lays out no glyphs; it keeps the line they are of).
package elnovia.ui.components.editor

import andel.lines.Line
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontFamilyResolver
import fleet.compose.foundation.text.FontRasterizationSettings
import fleet.compose.foundation.text.FontResources
import fleet.compose.theme.text.TextSpec

class TextLines private constructor(val line: Line, val lineStartOffset: Long) {
  companion object {
    @Suppress("UNUSED_PARAMETER")
    fun fromLine(
      line: Line,
      lineStartOffset: Long,
      textStyle: TextSpec,
      textMeasurer: TextMeasurer,
      fontResources: FontResources,
      fontRasterizationSettings: FontRasterizationSettings,
      fontFamilyResolver: FontFamilyResolver,
      lineMetrics: MonospacedFontMetrics?,
      softWrap: Boolean,
      showBidiIndicator: Boolean,
    ): TextLines = TextLines(line, lineStartOffset)
  }
}
