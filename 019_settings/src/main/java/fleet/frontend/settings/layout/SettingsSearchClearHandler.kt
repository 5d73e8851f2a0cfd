/*
 * Clears the search field by updating searchInputDataCell with ClearTextInputData. The incoming
 * query string is not read.
 */
package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

internal class SettingsSearchClearHandler(private val searchInputDataCell: StateCell<TextInputData>) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, query: String) {
    searchInputDataCell.update(ClearTextInputData)
  }
}
