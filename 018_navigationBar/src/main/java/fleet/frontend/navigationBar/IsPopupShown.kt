/*
 * Reports whether segment idx has an open popup: true only when the captured activeIdx is non-null
 * and equals idx, and the popup type read from popupState is ContextMenu or Tree.
 */
package fleet.frontend.navigationBar

import elnovia.ClosureContext
import elnovia.StateCell

internal class IsPopupShown(private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>, private val activeIdx: Int?, private val idx: Int) : (ClosureContext) -> Boolean {
  override fun invoke(scope: ClosureContext): Boolean {
    val menuType = popupState.read().second
    return activeIdx != null && activeIdx == idx && (menuType == NavigationBarPopupType.ContextMenu || menuType == NavigationBarPopupType.Tree)
  }
}
