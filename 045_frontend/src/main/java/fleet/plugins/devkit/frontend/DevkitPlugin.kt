/*
 * Registers the developer tools with the plugin host when it loads DevkitPlugin. Every
 * registration function runs with the ContributionScope as its receiver. Of these, only
 * registerProfiling is also given the plugin's scope.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.plugins.devkit.frontend.db.databaseViewer
import fleet.plugins.devkit.frontend.db.registerDbViewerActionIds
import fleet.plugins.devkit.frontend.header.actionLatencyWidget
import fleet.plugins.devkit.frontend.header.statsWidget
import fleet.plugins.devkit.frontend.healthcheck.healthCheckExt
import fleet.plugins.devkit.frontend.selfprofiling.registerProfiling
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class DevkitPlugin : Plugin<Unit> {
  /**
   * The companion object is also the plugin's key, so key returns the class's own companion.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = DevkitPlugin

  /** Registers the developer tools: the internal actions, their views, the database viewer, self-profiling, the header widgets and the resize-window goto provider. */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The order of these calls is the order the plugin test expects. The internal actions come
    // before the profiling ones, the view types follow, and the resize-window provider comes last.
    internalActions()
    undoDiagnosticActions()
    navigationHistoryView()
    databaseViewer()
    registerDbViewerActionIds()
    healthCheckExt()
    registerProfiling(pluginScope)
    actionLatencyWidget()
    statsWidget()
    gotoProviderFactory(ResizeWindowGotoProvider.ID, ResizeWindowGotoProvider)
  }
}
