/*
 * Workspace plug-in that registers IndexlessNavigationApi as the NavigationApi in the workspace
 * services named "lightweight indexer". Its companion object serves as its key.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.navigation.NavigationApi
import fleet.workspace.topology.workspaceServices

class LightweightIndexerWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  /**
   * Serves definition lookup without an index server, through the workspace's symbol indexes.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("lightweight indexer") {
      register(NavigationApi, IndexlessNavigationApi())
    }
  }

  companion object : Plugin.Key<Unit>
}
