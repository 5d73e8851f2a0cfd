/*
 * Loads Rust workspace support. It registers the rust lldb project root, the Cargo extensions and
 * the debug launcher, then starts one LSP server.
 */
package fleet.rust.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lldb.workspace.lldbProjectRoot
import fleet.rust.common.newLspSettingsKey
import fleet.workspace.settings.queryWorkspaceHostSettings

class RustWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    lldbProjectRoot("rust")
    createCargoExtensions()
    cargoDebugLauncherV2()
    /**
     * This workspace-host setting is read once per load and picks the refactored server over the
     * stable one when true.
     */
    val isExperimentalLsp = queryWorkspaceHostSettings(newLspSettingsKey)
    if (isExperimentalLsp) {
      refactoredLspServer(pluginScope)
    } else {
      stableLspServer(pluginScope)
    }
  }
}
