/*
 * Builds a read-only editor holding the task id of a Task call. Metadata with any other call kind
 * throws ClassCastException at the cast.
 */
package fleet.ai.completion.frontend.debug.history

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class OverviewTaskIdEditorState(private val metadata: AiCompletionExecutionMetadata): Function0<SimpleEditorState> {
  override operator fun invoke(): SimpleEditorState {
    return simpleEditor(
      text = Text.fromString((metadata.call as AiCompletionExecutionMetadata.Call.Task).taskId.id),
      editable = false
    )
  }
}
