// Stand-in for the host's small editor views: an editor of a simple editor state, recorded with its text, not drawn.
package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState
import elnovia.ElnoviaContext
import elnovia.StateCell

/** How a small editor view looks: with line numbers or without. */
data class SimpleEditorViewSettings(val lineNumbers: Boolean = false)

fun defaultSimpleEditorViewSettings(): SimpleEditorViewSettings = SimpleEditorViewSettings()

fun ElnoviaContext.simpleEditorView(editorState: StateCell<SimpleEditorState>, settings: SimpleEditorViewSettings = defaultSimpleEditorViewSettings()) =
  layout("Editor", editorState.read().document.text.asString())

/** The same, scrolled when the text is taller than the view. */
fun ElnoviaContext.simpleScrollableEditorView(editorState: StateCell<SimpleEditorState>, settings: SimpleEditorViewSettings = defaultSimpleEditorViewSettings()) =
  layout("Scroll") { simpleEditorView(editorState, settings) }
