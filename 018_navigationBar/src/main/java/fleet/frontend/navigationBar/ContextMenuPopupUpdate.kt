/*
 * State updater that ignores the current pair and returns the captured index paired with the
 * context-menu popup type, replacing any earlier selection.
 */
package fleet.frontend.navigationBar

import kotlin.jvm.internal.Lambda

internal class ContextMenuPopupUpdate(private val idx: Int) : Function1<Pair<Int?, NavigationBarPopupType>, Pair<Int?, NavigationBarPopupType>>, Lambda<Pair<Int?, NavigationBarPopupType>>(1) {

  override fun invoke(current: Pair<Int?, NavigationBarPopupType>): Pair<Int?, NavigationBarPopupType> = run {
    Pair(idx, NavigationBarPopupType.ContextMenu)
  }
}
