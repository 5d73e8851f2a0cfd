/*
 * Replaces any editor state with a new read-only simple editor whose text is a plugins-loading
 * message, ignoring the state passed in.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object LoadingPluginsEditor : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(state: SimpleEditorState): SimpleEditorState {
    return simpleEditor(Text.fromString("Loading plugins info …"), editable = false)
  }
}
