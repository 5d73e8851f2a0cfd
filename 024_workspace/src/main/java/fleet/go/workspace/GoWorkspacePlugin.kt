package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GoWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin key, and findPluginScope uses it to locate this plugin's scope.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    goRunExtensions()
    goConfigurator()
    registerGoOnTheFlyFormatter()
  }

  companion object : Plugin.Key<Unit>
}
