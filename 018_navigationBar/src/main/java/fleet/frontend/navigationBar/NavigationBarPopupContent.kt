package fleet.frontend.navigationBar

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withCloseablePopup
import elnovia.state

/**
 * Popup layer of one navigation bar item. The popup's shown flag is not stored here; it is derived
 * from the shared popupState and from this item's index.
 */
internal class NavigationBarPopupContent(
  private val popupState: StateCell<Pair<Int, NavigationBarPopupType>?>,
  private val activeIdx: Int?,
  private val idx: Int,
  private val fileAddrAtIndex: FileAddress,
  private val menuType: NavigationBarPopupType,
  private val minWidth: Dp,
  private val maxWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData?>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val fileAddress: FileAddress,
  private val component: String,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(withModifier: ElnoviaContext) {
    // The initializer reads popupState with activeIdx and idx. The callback writes popupState back
    // only when the popup is hidden.
    val shownState =
      withModifier.state(NavigationBarShownStateInitializer(popupState, activeIdx, idx),
                         NavigationBarShownStateCallback(popupState, activeIdx))
    // The popup opens above the item and runs left to right. The body gets the same shownState and
    // popupState, so closing from inside the popup clears the shared state too.
    withModifier.withCloseablePopup(shownState = shownState,
                                    content = NavigationBarPopupFunction(fileAddrAtIndex,
                                                                         menuType,
                                                                         minWidth,
                                                                         maxWidth,
                                                                         maxHeight,
                                                                         data,
                                                                         requestEditorFocus,
                                                                         popupState),
                                    position = PopupPosition(place = PopupPlace.Top,
                                                             direction = PopupDirection.LeftToRight),
                                    closeOnOutsideClick = true,
                                    popupBody = NavigationBarPopupBody(idx,
                                                                       fileAddrAtIndex,
                                                                       fileAddress,
                                                                       component,
                                                                       shownState,
                                                                       popupState)
    )
  }
}
