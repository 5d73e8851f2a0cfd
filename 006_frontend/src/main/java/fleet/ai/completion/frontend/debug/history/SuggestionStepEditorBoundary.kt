/*
 * Renders a simple editor view whose markup also carries the given suggestion intervals. The
 * editor model comes from the state cell. The displayed editor data is built inside a remembered
 * cell from the editor snapshot, the current theme and the default view settings. A cell consumer
 * then passes that derived data to editorView, so the view is drawn from the remembered cell
 * rather than from data rebuilt in the invoke body.
 */
package fleet.ai.completion.frontend.debug.history

import andel.editor.SimpleEditorState
import andel.intervals.Intervals
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.theme
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.editorView
import elnovia.ui.components.editor.simpleEditorModel

internal class SuggestionStepEditorBoundary(
  private val editorState: StateCell<SimpleEditorState>,
  private val editor: SimpleEditorState,
  private val intervals: Intervals<Long, MarkupData>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext): Unit = run {
    val model =
      editorState.simpleEditorModel()
    // Editor data with the suggestion intervals layered on top of the regular markup
    val derivedEditorData =
      context.rememberCell {
        val data =
          editorData(editor, editorState, context.theme, defaultSimpleEditorViewSettings())
        // Only the markup field is replaced; every other field of the editor data is kept as
        // built.
        data.copy(markup = data.markup.plus(intervals))
      }
    context.CellConsumer(derivedEditorData) { editorData ->
      editorView(model, editorData)
    }
    Unit
  }
}
