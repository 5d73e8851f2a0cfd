/*
 * Turns a shown-state update into popupState. It calls the update with true, and when that yields
 * false it resets the shared popup state through ResetActivePopup(activeIdx).
 */
package fleet.frontend.navigationBar

import elnovia.StateCell

internal class NavigationBarShownStateCallback(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
) : (((Boolean) -> Boolean) -> Unit) {
  override fun invoke(shown: ((update: Boolean) -> Boolean)) {
    val newShownValue = shown(true)
    // Hiding the popup resets the shared popup state
    if (!newShownValue) {
      popupState.update(ResetActivePopup(activeIdx))
    }
  }
}
