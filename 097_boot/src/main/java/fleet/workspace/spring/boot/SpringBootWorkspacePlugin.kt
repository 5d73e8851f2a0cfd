/*
 * Registers the workspace plugin under its companion key; loading calls legacyLauncher,
 * springBootModifier and springBootPortObserver in turn within the contribution scope.
 */
package fleet.workspace.spring.boot

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class SpringBootWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    legacyLauncher()
    springBootModifier()
    springBootPortObserver()
  }
}
