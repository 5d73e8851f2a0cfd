/*
 * Sets the popup type to None and keeps the index only when the stored index equals activeIdx; any
 * other state is returned unchanged.
 */
package fleet.frontend.navigationBar

internal class ResetActivePopup(private val activeIdx: Int?) : (Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType> {
  override fun invoke(s: Pair<Int?, NavigationBarPopupType>): Pair<Int?, NavigationBarPopupType> =
    if (s.first == activeIdx) s.first to NavigationBarPopupType.None else s
}
