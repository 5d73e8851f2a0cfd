/*
 * Shows in one row what kind of call produced a completion: an LLM with its profile id, a mocked
 * completion, or a task whose id sits in a read-only editor. The row scope must also be an
 * ElnoviaContext, or the cast throws.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.editor.simpleEditorView

internal class OverviewCallRow(private val metadata: AiCompletionExecutionMetadata): Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    with(row as ElnoviaContext) {
      when (val call = metadata.call) {
        is AiCompletionExecutionMetadata.Call.LLM -> {
          UiText("LLM profile:")
          Spacer(Modifier.width(8.dp))
          // This branch has already matched LLM.
          UiText(metadata.call.profile.id)
        }
        is AiCompletionExecutionMetadata.Call.Mocked -> {
          UiText("Mocked completion")
        }
        is AiCompletionExecutionMetadata.Call.Task -> {
          UiText("Task ID:")
          Spacer(Modifier.width(8.dp))
          // The editor state casts the same metadata's call to Task, so it depends on this branch
          // having matched Task.
          simpleEditorView(state(OverviewTaskIdEditorState(metadata)))
        }
      }
    }
  }
}
