// Stand-in for the host UI toolkit's editor component: the model and the drawing data of a small editor, and its view (recorded with its text).
package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.EditorModel
import fleet.compose.theme.Theme
import fleet.frontend.ui.editor.SimpleEditorViewSettings

/** The model of the editor this cell keeps. */
fun StateCell<SimpleEditorState>.simpleEditorModel(): EditorModel = EditorModel(read())

/** What the view of [editor] is drawn with. */
fun editorData(editor: SimpleEditorState, editorState: StateCell<SimpleEditorState>, theme: Theme, settings: SimpleEditorViewSettings): SimpleEditorData =
  SimpleEditorData(editorState.read(), theme, settings)

/** The view of [model], drawn with [data]. */
fun ElnoviaContext.editorView(model: EditorModel, data: State<SimpleEditorData>) =
  layout("Editor", data.value.editor.document.text.asString())
