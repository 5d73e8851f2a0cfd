/*
 * Builds the actions from a fixed list of the run and debug device providers, and each action id
 * gets the prefix run-destination/.
 */
package fleet.plugins.runDestination.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId

/**
 * One action per goto provider, named as it: performing it opens that provider's panel.
 */
fun ContributionScope.registerGotoActionIds() {
  actions {
    // There are two pairs: the run provider and the debug provider, each with its display name.
    for ((id, name) in listOf(GotoChooseDeviceAndRunProvider.ID to GotoChooseDeviceAndRunProvider.name,
                              GotoChooseDeviceAndDebugProvider.ID to GotoChooseDeviceAndDebugProvider.name)) {
      // For example, the id choose-device-and-run gives the action id
      // run-destination/choose-device-and-run.
      action(ActionId("run-destination/${id.id}"), name) {
        // The action needs a window in its context.
        required(FleetDataKeys.window)
        callback {
          // Opens the panel with only this provider's id.
          performGotoPanelAction(listOf<GotoProviderFactory.ID>(id), pluginScope, actionContext)
        }
      }
    }
  }
}
