/*
 * Builds the modifier chain for a navigation bar segment and applies it around the segment's popup
 * content. A plain click goes to NavigationBarShowInFilesClickHandler with this segment's address.
 * A context-menu press goes to PopupMenuPressHandler with the shared popupState and this segment's
 * idx. The content beneath is NavigationBarPopupContent, which reads the same popupState.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.components.contextMenuClickableModifier
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.withModifier

/**
 * Parameters are positional and ordered differently from NavigationBarItemFocusContent, since
 * activeIdx comes before idx here. Callers must keep this order, because passing idx where
 * activeIdx belongs still compiles.
 */
internal class NavigationBarItemModifiers(
  private val actionContextCollector: ActionContextCollector,
  private val fileAddrAtIndex: FileAddress,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
  private val idx: Int,
  private val menuType: NavigationBarPopupType,
  private val minWidth: Dp,
  private val maxWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val fileAddress: FileAddress,
  private val component: String,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(withPathTooltip: ElnoviaContext) {
    val modifier = Modifier
      .clickable(action = NavigationBarShowInFilesClickHandler(actionContextCollector, fileAddrAtIndex))
      .contextMenuClickableModifier(PopupMenuPressHandler(popupState, idx))
      .padding(horizontal = 2.dp)
    // fileAddrAtIndex and fileAddress share a type, so swapping them in this positional list would
    // compile silently. The popup receives both and keeps them apart.
    withPathTooltip.withModifier(modifier, NavigationBarPopupContent(popupState,
                                                                     activeIdx,
                                                                     idx,
                                                                     fileAddrAtIndex,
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
