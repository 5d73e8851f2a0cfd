/*
 * Renders the completion invocation view into the given context with the plugin scope, and ignores
 * the render options.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class CompletionInvocationRendererContent(
    private val pluginScope: PluginScope
) : (ElnoviaContext, RenderOptions) -> Unit {
    override fun invoke(context: ElnoviaContext, options: RenderOptions) {
        context.CompletionInvocationView(pluginScope)
    }
}
