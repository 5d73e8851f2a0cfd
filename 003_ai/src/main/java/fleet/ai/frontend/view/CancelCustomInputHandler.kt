/*
 * Runs the cancel-custom-input AI action through the action context of whatever event scope it is
 * invoked with.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActionIds

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

private object CancelCustomInputHandler : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    button.actionContext.performAction(AiActionIds.cancelCustomInput)
  }
}
