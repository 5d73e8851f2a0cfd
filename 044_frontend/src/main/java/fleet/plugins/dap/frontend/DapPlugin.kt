/*
 * Defines a stateless plugin whose loading only contributes dapTerminalRequests to the
 * contribution scope.
 */
package fleet.plugins.dap.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class DapPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    dapTerminalRequests()
  }

  /**
   * The companion object serves as the one key shared by every DapPlugin instance.
   */
  companion object : Plugin.Key<Unit>
}
