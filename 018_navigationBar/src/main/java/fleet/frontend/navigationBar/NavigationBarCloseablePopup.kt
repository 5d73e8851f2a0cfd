/*
 * Wraps a NavigationBarBoundaryContent in a boundary and passes every captured value through
 * unchanged, so that a segment button is rendered inside the context given to this closure.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary

internal class NavigationBarCloseablePopup(
    private val idx: Int,
    private val fileAddrAtIndex: FileAddress,
    private val fileAddress: FileAddress,
    private val component: String,
    private val shownState: StateCell<Boolean>,
    private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(withCloseablePopup: ElnoviaContext) = with(withCloseablePopup) {
    boundary(
      NavigationBarBoundaryContent(idx,
                                   fileAddrAtIndex,
                                   fileAddress,
                                   component, shownState, popupState)
    )
  }
}
