/*
 * Opens a fixed purchase URL through the window manager of the button's action context.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.windowManager

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal fun trialVolumeExceededBuy(button: HandlerScope) {
    button.actionContext.windowManager.openUrl("https://shop.example/buy?item=P:N:AIP")
}
