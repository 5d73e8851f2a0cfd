/*
 * Plugin entry point whose load registers the multiple-destination run dialog, goto providers for
 * choosing a device to run or debug, goto action ids and run destination notifications.
 */
package fleet.plugins.runDestination.frontend

import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

@Suppress("unused")
class RunDestinationPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object serves as the key.
   */
  override val key: Plugin.Key<Unit> = RunDestinationPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    runOnMultipleDestinationsDialog()
    gotoProviderFactory(GotoChooseDeviceAndRunProvider.ID, GotoChooseDeviceAndRunProvider)
    gotoProviderFactory(GotoChooseDeviceAndDebugProvider.ID, GotoChooseDeviceAndDebugProvider)
    registerGotoActionIds()
    registerRunDestinationNotifications()
  }
}
