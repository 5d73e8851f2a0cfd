/*
 * Returns the editor viewport's current line height on each call, reading the state anew and
 * ignoring the passed context.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

internal class StickyLinesLineHeight(
  private val editorViewportCell: State<EditorViewport>,
) : (ElnoviaContext) -> Dp {
  override fun invoke(memo: ElnoviaContext): Dp {
    return editorViewportCell.value.lineHeight
  }
}
