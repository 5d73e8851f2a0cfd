/*
 * Clip outline that follows the top and right edges of the view and lets the bottom run to
 * Float.MAX_VALUE. Content drawn below the view's height is therefore not cut off.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection

internal object StickyLinesViewWithoutBottomClip : (Path, Size, LayoutDirection) -> Unit {
  override fun invoke(path: Path, size: Size, direction: LayoutDirection) {
    path.lineTo(size.width, 0f)
    // Float.MAX_VALUE stands in for an unbounded bottom, so the view's actual height never limits
    // drawing.
    path.lineTo(size.width, Float.MAX_VALUE)
    path.lineTo(0f, Float.MAX_VALUE)
  }
}
