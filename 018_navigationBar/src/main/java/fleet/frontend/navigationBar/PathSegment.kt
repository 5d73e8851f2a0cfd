/*
 * Renders one navigation-bar path segment as a separator followed by a padded toggle button with a
 * closeable popup placed at the top and laid out left to right. Whether the popup is visible is
 * derived from the shared popup-state cell, which pairs the active segment index with the
 * requested popup type. Closing the popup writes back into that same cell. The toggle button
 * receives the cell and this segment's index, so opening and closing both go through it.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withCloseablePopup

internal class PathSegment(
    private val pathComponents: List<String>,
    private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
    private val activeIdx: Int?,
    private val minWidth: Dp,
    private val maxWidth: Dp,
    private val maxHeight: Dp,
    private val data: State<EditorStatusBarData>,
    private val fileAddress: FileAddress,
    private val requestEditorFocus: (ClosureContext) -> Unit,
    private val name: String
) : (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        // The segment's index is the count of the path components it is given, so three components
        // give index 3. The popup shows only when activeIdx equals that index.
        val idx = pathComponents.size
        rowScope.pathSeparator()
        rowScope.withModifier(Modifier.padding(horizontal = 2.dp)) {
            // Shown while this segment is the active one and a context menu or tree popup is requested.
            val showPopup = state<Boolean>({
                val menuType = popupState.read().second
                activeIdx == idx && (menuType == NavigationBarPopupType.ContextMenu || menuType == NavigationBarPopupType.Tree)
            }, { f ->
                // Hiding the popup resets the popup type of the active segment.
                if (!f(true)) {
                    // The reset applies only while the cell still points at activeIdx, so a popup
                    // request for a different segment is left unchanged.
                    popupState.update { p ->
                        if (p.first == activeIdx) {
                            Pair(p.first, NavigationBarPopupType.None)
                        } else p
                    }
                }
            })
            val position = PopupPosition(place = PopupPlace.Top, direction = PopupDirection.LeftToRight)
            withCloseablePopup(showPopup, {
                NavigationBarPopupContent(minWidth, maxWidth, maxHeight, data, fileAddress, requestEditorFocus)
            }, position) {
                NavigationBarPopupToggleButton(name, showPopup, popupState, idx)
            }
        }
    }
}
