/*
 * Plug-in whose load registers the AI inline completion pieces in the contribution scope: one
 * completion provider, two groups of usage events, two debug views that need the plug-in scope,
 * and the inline completion contributor.
 */
package fleet.ai.completion.frontend

import fleet.ai.completion.frontend.debug.history.registerCompletionHistoryView
import fleet.ai.completion.frontend.debug.invocation.registerCompletionInvocationView
import fleet.ai.completion.frontend.jet.AiCompletionJetAllProvider
import fleet.frontend.code.inlineCompletion.inlineCompletionContributor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * AI inline completion: the Jet All provider, the completion events, the debug views and the inline completion
 * contributor.
 */
class AiCompletionPlugin : Plugin<Unit> {
  /**
   * The companion is the plug-in's key, so key can return the companion itself.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = AiCompletionPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    aiCompletion { AiCompletionJetAllProvider() }
    registerCompletionEvents()
    registerMLCompletionEvents()
    registerCompletionHistoryView(pluginScope)
    registerCompletionInvocationView(pluginScope)
    inlineCompletionContributor(AiInlineCompletionContributor(null))
  }
}
