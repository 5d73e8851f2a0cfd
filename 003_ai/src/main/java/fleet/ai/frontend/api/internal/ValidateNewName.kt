/*
 * Input handler that checks each entered name against the chat and stores the result in
 * errorState, so a valid name clears any earlier error.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class ValidateNewName(private val errorState: StateCell<ValidationError?>, private val chat: AiChatEntity) : (HandlerScope, String) -> Unit {
  override fun invoke(element: HandlerScope, newName: String) {
    errorState.update(CheckNameError(chat, newName))
  }
}
