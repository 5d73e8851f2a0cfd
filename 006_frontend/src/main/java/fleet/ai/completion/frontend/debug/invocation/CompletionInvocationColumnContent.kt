/*
 * Lays out two rows in a column, each centred vertically: first the completion row built from the
 * editor and plugin scopes, then, after a spacer of height SPACE, the provider list row. Each row
 * hands its content to a function object, which is invoked with that row's own scope.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.common.document.EditorEntity
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope

internal class CompletionInvocationColumnContent(
    private val pluginScope: PluginScope,
    private val editor: EditorEntity,
    private val plugin: PluginScope,
    private val providers: List<AiCompletionProviderEntity>
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.Row(verticalAlignment = Alignment.CenterVertically) {
            // Both PluginScope fields are passed on as separate arguments, pluginScope first and
            // plugin second.
            CompletionRowContent(pluginScope, editor, plugin)(this)
        }
        // The spacer is the only thing that separates the two rows.
        column.Spacer(modifier = Modifier.height(SPACE))
        column.Row(verticalAlignment = Alignment.CenterVertically) {
            ProviderListRowContent(providers, pluginScope)(this)
        }
    }
}
