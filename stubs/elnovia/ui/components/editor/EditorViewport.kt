// Stand-in for the host UI toolkit's editor component: the visible part of an editor, its width, line height, where an
// offset shows, the chunks of text it shows and the widgets laid out in it.
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

class EditorViewport(
  val width: Dp,
  val lineHeight: Dp,
  /** Where each shown offset's character stands, from the top of the text; offsets not shown are absent. */
  private val points: (Long) -> DpOffset?,
  /** The chunks of text shown, by where each starts, top first. */
  val textChunks: Map<Long, TextChunk> = emptyMap(),
  val widgets: List<EditorWidget> = emptyList(),
) {
  fun offsetToPoint(offset: Long): DpOffset? = points(offset)
}
