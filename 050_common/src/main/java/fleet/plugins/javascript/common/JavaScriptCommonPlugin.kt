/*
 * Plug-in whose loading only registers the test node resolvers made by createTestNodeResolvers,
 * under its companion key.
 */
package fleet.plugins.javascript.common

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class JavaScriptCommonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = JavaScriptCommonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createTestNodeResolvers()
  }
}
