package fleet.ai.completion.frontend.debug.invocation

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the completion invocation view for [viewType].
 */
suspend fun CoroutineScope.registerCompletionInvocationViewContent(viewType: ViewTypeBuilder<Unit>, pluginScope: PluginScope): View<Unit> {
  // Content is built by an extension on pluginScope, not on the receiver CoroutineScope.
  return viewType.View { pluginScope.aiCompletionInvocationViewContent() }
}
