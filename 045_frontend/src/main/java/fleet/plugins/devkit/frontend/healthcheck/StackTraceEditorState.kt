/*
 * Editor update that replaces the current state with a new editor showing the captured throwable's
 * full stack trace as its text.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class StackTraceEditorState(private val t: Throwable) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(it: SimpleEditorState): SimpleEditorState {
    return simpleEditor(text = Text.fromString(t.stackTraceToString()))
  }
}
