/*
 * Exposes a fixed editor model to focus: when invoked, it stores the held EditorModel under
 * EditorDataKeys.editorModel in the given focus data.
 */
package fleet.frontend.stickyLinesView

import elnovia.model.components.editor.EditorDataKeys
import elnovia.model.components.editor.EditorModel
import elnovia.ui.core.FocusDataContext

internal class EditorModelFocus(private val editorModel: EditorModel) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(EditorDataKeys.editorModel, editorModel)
  }
}
