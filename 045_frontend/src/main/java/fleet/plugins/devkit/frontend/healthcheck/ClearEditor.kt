/*
 * Update function that ignores the current editor state and replaces it with a new default simple
 * editor.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor

internal object ClearEditor : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(it: SimpleEditorState): SimpleEditorState = simpleEditor()
}
