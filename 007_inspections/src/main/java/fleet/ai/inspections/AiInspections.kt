/*
 * Declares the plugin whose load step registers the AI config watchers; its companion object
 * serves as the plugin's own key, returned by key.
 */
package fleet.ai.inspections

import fleet.ai.inspections.workspace.registerConfigWatcher
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class AiInspections : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = AiInspections

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerConfigWatcher()
  }

  companion object : Plugin.Key<Unit>
}
