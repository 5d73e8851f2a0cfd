/*
 * Update function for the error cell, used when the entered name is empty: it stores the chat's
 * verdict on that name.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError

internal class CheckNameErrorOnEmpty(private val chat: AiChatEntity, private val newName: String) : (ValidationError?) -> ValidationError? {
  override fun invoke(currentError: ValidationError?): ValidationError? {
    // The incoming error is ignored, and a null verdict clears the cell.
    return chat.validateName(newName)?.let {
      ValidationError(it.message)
    }
  }
}
