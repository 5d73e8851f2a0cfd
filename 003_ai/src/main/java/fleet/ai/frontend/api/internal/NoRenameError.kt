/*
 * Supplier of a validation error; currentError always returns null, so invoke always returns null.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError

internal object NoRenameError : () -> ValidationError? {
  override fun invoke(): ValidationError? {
    return currentError()?.let { ValidationError(it) }
  }

  private fun currentError(): String? {
    return null
  }
}
