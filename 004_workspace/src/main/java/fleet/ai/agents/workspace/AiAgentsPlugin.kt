/*
 * Registers the Ideformer distribution worker when the plugin loads, under a plugin key with no
 * configuration value.
 */
package fleet.ai.agents.workspace

import fleet.ai.agents.workspace.ideformer.registerIdeformerDistributionWorker
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class AiAgentsPlugin : Plugin<Unit> {
  companion object Key : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Key
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerIdeformerDistributionWorker()
  }
}
