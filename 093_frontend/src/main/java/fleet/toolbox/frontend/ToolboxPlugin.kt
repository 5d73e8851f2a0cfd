package fleet.toolbox.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * Loads the supervisor of the remote hosts that the Toolbox app connects to.
 */
class ToolboxPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = ToolboxPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerShipSupervisor(pluginScope)
  }
}
