/*
 * A plugin keyed by its own companion object; on load it contributes an AI completion provider
 * that the lambda builds as a new AiCompletionJetPythonProvider.
 */
package fleet.plugins.ai.completion.python

import fleet.ai.completion.frontend.aiCompletion
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * AI inline completion of Python: the Jet Python provider.
 */
class AiCompletionPythonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = AiCompletionPythonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    aiCompletion { AiCompletionJetPythonProvider() }
  }
}
