/*
 * Does the same as RegenerateButtonHandler1: it stores the Regenerate command under the
 * AiChatCommand key in the action context, then performs the ChatCommand trigger with that
 * context.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.AiChatCommand

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object RegenerateButtonHandler2 : (HandlerScope) -> Unit {
    override fun invoke(scope: HandlerScope): Unit = with(scope) {
      performAction(
        actionContext.put(AiDataKeys.AiChatCommand, AiChatCommand.Regenerate),
        AiActions.ChatCommand.trigger
      )
    }
}
