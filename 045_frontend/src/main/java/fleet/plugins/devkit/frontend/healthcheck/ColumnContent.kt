/*
 * Builds a diagnostics column: two buttons that call the diagnostics RPC, then a "Thread Dump"
 * header with a Reload link, and an editor view of the thread dump. ColumnContent is a function of
 * ColumnScope, so it can be passed wherever column content is expected. Both cells are supplied by
 * the caller. This code only increments tick and reads the editor state; it never writes the dump
 * text itself.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.Link

private fun ColumnScope.throwExceptionBtn(
    pluginScope: PluginScope,
    diagnosticsService: Service<DiagnosticsApi>,
) = Button(
    onClick = {
        pluginScope.saga {
            // The RPC call is suspending, so it runs inside a saga launched from the click handler
            // rather than in the handler directly.
            diagnosticsService.diagnosticsRpcCall {
                it.throwException()
            }
        }
    },
    text = "Throw Exception",
)

private fun ColumnScope.invalidateCachesBtn(
    pluginScope: PluginScope,
    diagnosticsService: Service<DiagnosticsApi>,
) = Button(
    onClick = {
        pluginScope.saga {
            diagnosticsService.diagnosticsRpcCall {
                it.invalidateCaches()
            }
        }
    },
    text = "Invalidate Caches",
)

private fun ElnoviaContext.reloadThreadDumpBtn(tick: StateCell<Int>) {
    // The link's only effect is bumping the counter, for example from 3 to 4; it fetches nothing
    // itself.
    Link("Reload") { tick.update { it.inc() } }
}

internal class ColumnContent(
    private val pluginScope: PluginScope,
    private val diagnosticsService: Service<DiagnosticsApi>,
    private val tick: StateCell<Int>,
    private val threadDumpEditorState: StateCell<SimpleEditorState>,
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        with(column) {
            throwExceptionBtn(pluginScope, diagnosticsService)
            Spacer(Modifier.height(12.dp))
            invalidateCachesBtn(pluginScope, diagnosticsService)
            Spacer(Modifier.height(12.dp))

            Row {
                UiText("Thread Dump")
                Spacer(Modifier.width(8.dp))
                reloadThreadDumpBtn(tick)
            }
            Spacer(Modifier.height(4.dp))

            // Shows whatever the cell holds, such as ThreadDumpLoader's placeholder and then the
            // fetched dump.
            editorView(threadDumpEditorState)
        }
    }
}
