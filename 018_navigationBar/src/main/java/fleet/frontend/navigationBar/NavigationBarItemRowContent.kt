/*
 * Fills the row of a navigation bar segment. It runs as the content of the Row built by
 * NavigationBarItemFocusContent, wraps everything in a path tooltip and places
 * NavigationBarItemModifiers as the tooltip content. The class only forwards its constructor
 * values. The row scope it receives is reused as the Elnovia context, so the row, tooltip and
 * modifiers all render through one context chain.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.frontend.ui.withPathTooltip
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ActionContextCollector

/**
 * Typed as a RowScope function so it can be passed straight in as a Row's content. The constructor
 * puts idx before activeIdx, matching NavigationBarItemFocusContent, while the call inside
 * switches to activeIdx before idx for NavigationBarItemModifiers. Putting idx in the activeIdx
 * slot, or swapping the two FileAddress values, still compiles and only shows up as wrong
 * behaviour.
 */
internal class NavigationBarItemRowContent(
  private val fileAddrAtIndex: FileAddress,
  private val actionContextCollector: ActionContextCollector,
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
) : ((RowScope) -> Unit) {
  /**
   * This cast only works when the RowScope passed in is also a ElnoviaContext. Any other scope
   * throws ClassCastException. The tooltip shows fileAddrAtIndex, which is the address of this
   * segment, not the editor's fileAddress.
   */
  override fun invoke(row: RowScope) {
    (row as ElnoviaContext).withPathTooltip(fileAddrAtIndex, content = NavigationBarItemModifiers(actionContextCollector,
                                                                                                fileAddrAtIndex,
                                                                                                popupState,
                                                                                                activeIdx,
                                                                                                idx,
                                                                                                menuType,
                                                                                                minWidth,
                                                                                                maxWidth,
                                                                                                maxHeight,
                                                                                                data,
                                                                                                requestEditorFocus,
                                                                                                fileAddress,
                                                                                                component))
  }
}
