/*
 * Cancel-button content for a chat row, usable wherever a RowScope lambda is expected.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import fleet.ai.common.ChatMessageMeta
import fleet.compose.theme.components.Button
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

// Row content with a button that cancels the in-progress message.
internal class ProgressCancelRow(
    private val pluginScope: PluginScope,
    private val meta: ChatMessageMeta.InProgress
) : (RowScope) -> Unit {
    /**
     * Cancellation is launched in the plugin scope. When meta.cancel is null, a click does
     * nothing.
     */
    override fun invoke(rowScope: RowScope) {
        rowScope.Button(
            text = "Cancel",
            handler = {
                pluginScope.launch { meta.cancel?.invoke() }
            }
        )
    }
}
