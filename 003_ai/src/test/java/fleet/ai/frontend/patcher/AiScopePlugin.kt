package fleet.ai.frontend.patcher

import fleet.ai.frontend.AiPlugin
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/** The AI plug-in's scope, where the patcher queues its changes. */
internal class AiScopePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = AiPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {}
}
