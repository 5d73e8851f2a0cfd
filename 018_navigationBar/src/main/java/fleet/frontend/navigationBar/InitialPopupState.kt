/*
 * Supplies the starting popup state: no active segment and no popup.
 */
package fleet.frontend.navigationBar

internal object InitialPopupState : () -> Pair<Int?, NavigationBarPopupType> {
    override fun invoke(): Pair<Int?, NavigationBarPopupType> {
        return Pair(null, NavigationBarPopupType.None)
    }
}
