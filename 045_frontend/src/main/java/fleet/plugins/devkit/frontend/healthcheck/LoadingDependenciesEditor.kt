/*
 * Update function that ignores the incoming editor state and returns a new simple editor with a
 * loading placeholder text and the cursor line hidden.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object LoadingDependenciesEditor : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(initial: SimpleEditorState): SimpleEditorState = simpleEditor(
    text = Text.fromString("Loading dependencies \u2026"),
    showCursorLine = false,
  )
}
