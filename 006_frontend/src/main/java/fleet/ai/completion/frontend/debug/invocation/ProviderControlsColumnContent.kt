package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.HorizontalSeparator
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.impl.enterScope
import elnovia.impl.exitScope

internal class ProviderControlsColumnContent(
    private val providers: List<AiCompletionProviderEntity>,
    private val pluginScope: PluginScope,
    private val data: BoundedOpenMap<AiCompletionData, Any>
) : (ColumnScope) -> Unit {
    /**
     * A provider selected in settings narrows the list to that one provider; with none selected,
     * every provider in the given list is shown in order.
     */
    override fun invoke(column: ColumnScope) {
        (AiCompletionSettingsEntity.single().selectedProvider?.let { listOf(it) } ?: providers).forEach { provider ->
            // The controls of each provider live in a scope keyed by the provider entity
            column.elnoviaState?.enterScope(provider)
            column.AiCompletionProviderControls(pluginScope, provider, data)
            column.HorizontalSeparator(Modifier.fillMaxWidth())
            // Each enterScope is paired with this exitScope, so the separator stays in its
            // provider's scope. Without elnoviaState neither call runs.
            column.elnoviaState?.exitScope()
        }
    }
}
