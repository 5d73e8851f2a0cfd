/*
 * Dismiss callback that closes the popup by setting its type to none and keeping the stored index.
 */
package fleet.frontend.navigationBar

import kotlin.jvm.internal.Lambda
import elnovia.StateCell

internal class PopupDismissHandler(private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>) : Function0<Unit>, Lambda<Unit>(0) {

  override fun invoke(): Unit = run {
    popupState.update(PopupNoneUpdate)
  }
}
