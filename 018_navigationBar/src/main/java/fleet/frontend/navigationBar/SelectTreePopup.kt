/*
 * A state update that ignores the current state and always returns (idx, Tree), opening the tree
 * popup for segment idx.
 */
package fleet.frontend.navigationBar

internal class SelectTreePopup(private val idx: Int) : (Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType> {
  override fun invoke(it: Pair<Int?, NavigationBarPopupType>): Pair<Int?, NavigationBarPopupType> = idx to NavigationBarPopupType.Tree
}
