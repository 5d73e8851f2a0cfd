package fleet.plugins.network.frontend

import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class NetworkPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = NetworkPlugin

  /**
   * Registers the forward-port action and its goto provider, the dashboard view, and the worker
   * that forwards the ports the workspace asks for.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    actions(forwardPortAction(pluginScope))
    gotoProviderFactory(ForwardPortGotoProvider.ID, ForwardPortGotoProvider)
    networkDashboardView()
    worker("forwarding ports") { forwardPorts(pluginScope) }
  }
}
