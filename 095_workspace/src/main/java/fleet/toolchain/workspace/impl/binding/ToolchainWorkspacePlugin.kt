/*
 * Loading the plug-in starts two workers, activeBindingsWorker and missingToolchainWorker, in its
 * contribution scope, and contributes nothing else.
 */
package fleet.toolchain.workspace.impl.binding

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class ToolchainWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = ToolchainWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker(::activeBindingsWorker)
    worker(::missingToolchainWorker)
  }
}
