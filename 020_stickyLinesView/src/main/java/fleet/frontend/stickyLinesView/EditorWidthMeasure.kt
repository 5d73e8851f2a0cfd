/*
 * Measures editor width by reading the viewport state's current width on every call; the context
 * argument is not used.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

internal class EditorWidthMeasure(private val editorViewportCell: State<EditorViewport>) : Function1<ElnoviaContext, Dp> {
  override fun invoke(context: ElnoviaContext): Dp = editorViewportCell.value.width
}
