/*
 * Builds a new simple editor whose text is the fixed placeholder message for data that is loading.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal data object LoadingDataEditorState : () -> SimpleEditorState {
  override operator fun invoke(): SimpleEditorState {
    return simpleEditor(text = Text.fromString("Loading data…"))
  }
}
