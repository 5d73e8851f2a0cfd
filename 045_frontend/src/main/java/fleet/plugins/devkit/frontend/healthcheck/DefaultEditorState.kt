/*
 * Replaces any editor state with a new read-only simple editor, discarding the state passed in.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor

internal object DefaultEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(state: SimpleEditorState): SimpleEditorState {
    return simpleEditor(editable = false)
  }
}
