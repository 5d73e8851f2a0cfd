/*
 * Renders one navigation bar segment as a focusable, vertically centred row. It passes every
 * segment parameter down a chain of function objects: this row builds NavigationBarItemRowContent,
 * which wraps NavigationBarItemModifiers in a path tooltip, which in turn attaches
 * NavigationBarPopupContent. The same actionContextCollector is installed on the row and also
 * passed on for the click handler, so actions raised inside the segment reach one collector.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.actionContextCollector

/**
 * Holds no state of its own. popupState is the one mutable cell, and it is shared with the deeper
 * layers; every other value is fixed at construction.
 */
internal class NavigationBarItemFocusContent(
  private val actionContextCollector: ActionContextCollector,
  private val focusRequester: FocusRequester,
  private val fileAddrAtIndex: FileAddress,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val idx: Int,
  private val activeIdx: Int?,
  private val menuType: NavigationBarPopupType,
  private val minWidth: Dp,
  private val maxWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val fileAddress: FileAddress,
  private val component: String,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(boundary: ElnoviaContext) {
    // focusRequester must come before focusTarget so that the requester attaches to this row's
    // focus node. Without focusTarget the row could not take focus through the requester.
    boundary.Row(
      modifier = Modifier
        .actionContextCollector(actionContextCollector)
        .focusRequester(focusRequester)
        .focusTarget(),
      verticalAlignment = Alignment.CenterVertically,
      content = NavigationBarItemRowContent(fileAddrAtIndex,
                                            actionContextCollector,
                                            popupState,
                                            idx,
                                            activeIdx,
                                            menuType,
                                            minWidth,
                                            maxWidth,
                                            maxHeight,
                                            data,
                                            requestEditorFocus,
                                            fileAddress,
                                            component),
    )
  }
}
