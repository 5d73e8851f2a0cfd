/*
 * Builds the editor data for a slice by copying the current value of the shared state and
 * replacing only its lines layout.
 */
package fleet.frontend.stickyLinesView

import andel.lines.LinesLayout
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

private class StickyLineSliceEditorData(
  private val editorDataState: State<EditorData>,
  private val linesLayout: LinesLayout
) : (ElnoviaContext) -> EditorData {
  /**
   * The state is read at call time, so each call reflects the latest editor data.
   */
  override fun invoke(context: ElnoviaContext): EditorData = editorDataState.value.copy(linesLayout = linesLayout)
}
