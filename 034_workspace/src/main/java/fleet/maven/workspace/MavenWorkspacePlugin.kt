/*
 * A plugin that registers the Maven run-anything provider when loaded; its companion object serves
 * as the plugin's key.
 */
package fleet.maven.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class MavenWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  /**
   * Registers the "run anything" provider of Maven commands.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    createMavenWorkspaceRunAnythingProvider()
  }

  companion object : Plugin.Key<Unit>
}
