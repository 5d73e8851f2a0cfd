/*
 * Press handler that opens the context menu for its index by applying the matching updater to the
 * shared popup state on every press.
 */
package fleet.frontend.navigationBar

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Lambda
import elnovia.StateCell

internal class PopupMenuPressHandler(private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>, private val idx: Int) : Function1<PointerInputChange, Unit>, Lambda<Unit>(1) {

  override fun invoke(pressEvent: PointerInputChange): Unit = run {
    popupState.update(ContextMenuPopupUpdate(idx))
  }
}
