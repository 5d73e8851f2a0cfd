/*
 * A stateless function object that returns the result of clear() on the given TextInputData.
 */
package fleet.frontend.settings.layout

import elnovia.model.components.TextInputData

internal data object ClearTextInputData : (TextInputData) -> TextInputData {
  override fun invoke(textInputData: TextInputData): TextInputData = textInputData.clear()
}
