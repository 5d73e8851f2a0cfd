/*
 * Registers the prettier workspace formatter when the plugin loads, handing it a StateFlow built
 * from the prettier discovery flow.
 */
package fleet.plugins.prettier.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.webFormatterUtils.workspace.ProjectRootsAndFormatters
import fleet.workspace.code.formatter.registerWorkspaceFormatter
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class PrettierWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PrettierWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Eager sharing starts discovery at once in the plugin scope, and the empty
    // ProjectRootsAndFormatters is what the formatter reads until discovery first emits.
    registerWorkspaceFormatter(
      "prettier", PrettierFormatter(
        knownRootsAndPrettiers().stateIn(pluginScope, SharingStarted.Eagerly, ProjectRootsAndFormatters())
      )
    )
  }
}
