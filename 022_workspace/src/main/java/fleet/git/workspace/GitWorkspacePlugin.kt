/*
 * Plugin entry point whose load step binds a GitLockApi implementation, built from the plugin
 * scope, as a workspace service. It then indexes the GitFeatureProvider contract and sets up the
 * shared index entities, git reports and background workers, in that order.
 */
package fleet.git.workspace

import fleet.common.topology.indexContract
import fleet.common.topology.register
import fleet.git.common.GitFeatureProvider
import fleet.git.common.registerGitReports
import fleet.git.protocol.GitLockApi
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.workspace.topology.workspaceServices

class GitWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so the class name itself is used as the key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = GitWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("git lock api") {
      register(GitLockApi, GitLockApiImpl(pluginScope))
    }

    indexContract(GitFeatureProvider)
    initializeGlobalEntities()
    registerGitReports()
    launchWorkers()
  }
}
