/*
 * Shows one step's editor by passing the editor data state and the captured editor model to
 * editorWithGutterView. The view is wrapped in a single RTenterScope and RTexitScope pair.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.runtime.State

import fleet.frontend.ui.editor.editorWithGutterView

import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData

internal class StepEditorViewCell(private val editorModel: EditorModel) : Function2<ElnoviaContext, State<EditorData>, Unit> {
  override fun invoke(context: ElnoviaContext, editorDataState: State<EditorData>) {
    RTenterScope(context, 172)
    // The State itself is passed on rather than its current value, so the view reads the editor
    // data through the State.
    context.editorWithGutterView(editorDataState, editorModel)
    RTexitScope(context)
  }
}
