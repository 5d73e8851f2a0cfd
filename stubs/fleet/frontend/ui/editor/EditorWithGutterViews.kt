// Stand-in for the host's editor views: an editor with its gutter beside it (recorded with its document's text, not drawn).
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData

fun ElnoviaContext.editorWithGutterView(editorData: State<EditorData>, editorModel: EditorModel) =
  layout("Editor", editorData.value.editorEntity.document.text.asString())
