/*
 * Supplies the view's renderer. Each invocation wraps a new CompletionInvocationRendererContent
 * that holds the plugin scope, and the view handle is left unused.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.plugins.PluginScope

internal class CompletionInvocationViewRenderer(
    private val pluginScope: PluginScope
) : (ViewBuilder<Unit>, ViewHandle<Unit>) -> Renderer {
    override fun invoke(view: ViewBuilder<Unit>, handle: ViewHandle<Unit>): Renderer {
        return view.Renderer(CompletionInvocationRendererContent(pluginScope))
    }
}
