/*
 * Supplies a fresh empty text input in password mode each time it is invoked.
 */
package fleet.authentication

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object DefaultPasswordInput : () -> TextInputData by { createTextInputData("", isPassword = true) }
