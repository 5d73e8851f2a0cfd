/*
 * Editor update that ignores the current state and returns a new editor holding a project-model
 * loading message; ProjectModelLoader applies it first.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal data object LoadingProjectModelInfoEditor: (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(it: SimpleEditorState): SimpleEditorState = simpleEditor(text = Text.fromString("Loading project model info …"))
}
