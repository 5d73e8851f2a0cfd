// Stand-in for the host's editor UI: what the editor hands to the sticky lines renderer (its viewport, data, model, gutter, how many lines).
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout

data class StickyLinesParams(
  val focusState: ClosureContext.() -> FocusState,
  val editorViewportCell: State<EditorViewport>,
  val parentEditorData: State<EditorData>,
  val editorModel: EditorModel,
  val gutterLayout: State<GutterLayout>,
  val maxCount: Int,
  val extraScroll: Int,
)
