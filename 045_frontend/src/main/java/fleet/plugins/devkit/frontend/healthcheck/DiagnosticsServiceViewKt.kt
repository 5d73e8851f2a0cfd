/*
 * Loads a thread dump into an editor state cell and shows the failure's stack trace there instead
 * if loading fails.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.util.async.catching
import elnovia.StateCell

private suspend fun loadThreadDump(
   threadDumpEditorState: StateCell<SimpleEditorState>,
   diagnosticsService: Service<DiagnosticsApi>,
) {
  // On failure the whole editor state is replaced, dropping any text the loader may already have
  // written.
  catching { ThreadDumpLoader(threadDumpEditorState, diagnosticsService).load() }
    .getOrElse { t ->
      threadDumpEditorState.update {
        simpleEditor(text = Text.fromString(t.stackTraceToString()))
      }
    }
}
