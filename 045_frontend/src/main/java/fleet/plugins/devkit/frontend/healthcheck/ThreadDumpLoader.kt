package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import elnovia.StateCell

/**
 * Shows a placeholder in the thread dump editor, then fetches the dump over the diagnostics RPC and displays it.
 */
internal class ThreadDumpLoader(
    private val threadDumpEditorState: StateCell<SimpleEditorState>,
    private val diagnosticsService: Service<DiagnosticsApi>,
) {
    suspend fun load() {
        threadDumpEditorState.update { simpleEditor(Text.fromString("Loading threads dump\u2026"), editable = false) }
        val threadsDump = diagnosticsService.diagnosticsRpcCall {
            it.threadDump()
        }
        threadDumpEditorState.update { simpleEditor(Text.fromString(threadsDump), editable = false) }
    }
}
