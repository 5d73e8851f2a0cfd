/*
 * Contributes the JavaScript run launchers when loaded: first createNodeLaunchers, then the node,
 * npm, browser and node-attach launchers, with the companion object as the plug-in key.
 */
package fleet.plugins.javacript.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.javacript.workspace.runv2.browserLauncher
import fleet.plugins.javacript.workspace.runv2.nodeAttachLauncher
import fleet.plugins.javacript.workspace.runv2.nodeLauncher
import fleet.plugins.javacript.workspace.runv2.npmLauncher

class JSWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createNodeLaunchers()
    nodeLauncher()
    npmLauncher()
    browserLauncher()
    nodeAttachLauncher()
  }
}
