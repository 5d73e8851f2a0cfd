/*
 * Fills a scroll context with a single column. The column holds the provider controls, built from
 * the provider list, the plugin scope and the shared completion data map.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.Column
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal class CompletionInvocationScrollContent(
    private val providers: List<AiCompletionProviderEntity>,
    private val pluginScope: PluginScope,
    private val data: BoundedOpenMap<AiCompletionData, Any>
) : (ElnoviaContext) -> Unit {
    override fun invoke(scroll: ElnoviaContext) {
        scroll.Column {
            // Invoking with the column's own scope makes the provider controls stack vertically
            // inside it.
            ProviderControlsColumnContent(providers, pluginScope, data)(this)
        }
    }
}
