/*
 * Click handler that asks for regeneration: it puts AiChatCommand.Regenerate into the action
 * context under the AiChatCommand key, then performs the ChatCommand trigger with that context.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.AiChatCommand

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object RegenerateButtonHandler1 : (HandlerScope) -> Unit {
    override fun invoke(scope: HandlerScope): Unit = with(scope) {
      performAction(actionContext.put(AiDataKeys.AiChatCommand, AiChatCommand.Regenerate), AiActions.ChatCommand.trigger)
    }
}
