/*
 * Paints a rounded rectangle in the given color behind a row, starting after the group island plus
 * an 8dp padding.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

private class DrawHighlightBackground(
  private val bgColor: Color,
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      val highlightingPaddingOffset = Offset(8.dp.toPx(), 0f)
      val groupOffset = Offset(WIDTH_BEFORE_GROUP_ISLAND.toPx(), 0f)
      val radius = 4.dp.toPx()
      val cornerRadius = CornerRadius(radius, (4.dp).toPx())
      // The width drops by the group offset plus twice the padding, leaving an 8dp gap on the
      // right. For example, a 300px area with a 40px group offset and 8px padding gives a
      // 244px-wide rectangle at x=48, ending at 292.
      drawRoundRect(bgColor,
        groupOffset + highlightingPaddingOffset,
        size.copy(width = size.width - groupOffset.x - highlightingPaddingOffset.x * 2),
        cornerRadius)
    }
  }
}
