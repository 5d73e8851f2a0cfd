/*
 * Builds an action that moves the popup selection back by one item, clamped at zero.
 */
package fleet.frontend.navigationBar

import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Propagate

/**
 * With 4 items, index 0 stays 0 and index 3 becomes 2; a null index stays null.
 */
private fun selectPreviousItemCallback(navbarPopupState: StateCell<Pair<Int?, NavigationBarPopupType>>, navbarItemsCount: Int): (PerformScope.() -> Unit) = {
  navbarPopupState.update { (index, type) ->
    val previousIndex: Int? = if (index == null) {
      null
    }
    else {
      (index - 1).coerceIn(0, navbarItemsCount - 1)
    }
    // The popup type is kept unchanged.
    previousIndex to type
  }
  Propagate.STOP
}
