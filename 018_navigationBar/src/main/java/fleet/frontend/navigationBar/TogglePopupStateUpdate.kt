/*
 * An event handler that updates popupState through SelectTreePopup, so every call sets the state
 * to (idx, Tree) whatever its previous value.
 */
package fleet.frontend.navigationBar

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

private class TogglePopupStateUpdate(private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>, private val idx: Int) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    popupState.update(SelectTreePopup(idx))
  }
}
