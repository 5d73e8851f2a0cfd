/*
 * Update function for a validation-error cell: it drops the current error and replaces it with the
 * chat's verdict on the new name.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError

internal class CheckNameError(private val chat: AiChatEntity, private val newName: String) : (ValidationError?) -> ValidationError? {
  override fun invoke(currentError: ValidationError?): ValidationError? {
    // A null result from validateName clears the error; otherwise only its message is carried
    // over.
    return chat.validateName(newName)?.let { ValidationError(it.message) }
  }
}
