/*
 * Builds a popup state step that moves the selected index forward by one, clamped to the last
 * item.
 */
package fleet.frontend.navigationBar

/**
 * With 3 items, index 2 stays 2 and index 0 becomes 1; a null index stays null. The popup type is
 * kept.
 */
private fun selectNextItem(navbarItemsCount: Int): ((Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType>) = { (index, type) ->
  val nextIndex: Int? = if (index == null) {
    null
  }
  else {
    (index + 1).coerceIn(0, navbarItemsCount - 1)
  }
  nextIndex to type
}
