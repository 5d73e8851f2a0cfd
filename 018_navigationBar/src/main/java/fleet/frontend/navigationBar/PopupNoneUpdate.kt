/*
 * Shared stateless updater that keeps the current index and sets the popup type to none, which
 * closes any open popup.
 */
package fleet.frontend.navigationBar

import kotlin.jvm.internal.Lambda

internal object PopupNoneUpdate : Function1<Pair<Int?, NavigationBarPopupType>, Pair<Int?, NavigationBarPopupType>>, Lambda<Pair<Int?, NavigationBarPopupType>>(1) {

  override fun invoke(current: Pair<Int?, NavigationBarPopupType>): Pair<Int?, NavigationBarPopupType> = run {
    Pair(current.first, NavigationBarPopupType.None)
  }
}
