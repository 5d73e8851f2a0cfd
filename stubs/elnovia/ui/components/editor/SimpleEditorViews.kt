// Stand-in for the host UI toolkit's small editor views: an editor of a simple editor state (recorded with its text).
package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import elnovia.ElnoviaContext
import elnovia.StateCell

fun ElnoviaContext.simpleEditorView(editorState: StateCell<SimpleEditorState>) = layout("Editor", editorState.read().document.text.asString())
