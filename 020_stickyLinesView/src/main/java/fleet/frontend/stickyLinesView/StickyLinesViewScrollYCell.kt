/*
 * Exposes the parent editor's vertical scroll offset as a Dp. Each call reads the current
 * EditorData through its State. It fails if no vertical scroll state is present in the meta.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState

internal class StickyLinesViewScrollYCell(private val parentEditorData: State<EditorData>) : (ElnoviaContext) -> Dp {
  override fun invoke(ctx: ElnoviaContext): Dp {
    val scrollState = parentEditorData.value.meta.get(EditorVerticalScrollState)!!
    return scrollState.value.position.y
  }
}
