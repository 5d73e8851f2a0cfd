// Stand-in for the host UI toolkit's editor component: the visible part of an editor, its width, line height and where an offset shows.
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

class EditorViewport(
  val width: Dp,
  val lineHeight: Dp,
  /** Where each shown offset's character stands, relative to the viewport's top; offsets not shown are absent. */
  private val points: (Long) -> Offset?,
) {
  fun offsetToPoint(offset: Long): Offset? = points(offset)
}
