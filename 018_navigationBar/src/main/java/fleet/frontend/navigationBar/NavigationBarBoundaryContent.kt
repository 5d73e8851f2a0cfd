/*
 * Renders one navigation bar path segment as a toggle button in status bar style. Its selected
 * state mirrors shownState, and a click writes (idx, Tree) into popupState to open this segment's
 * tree popup.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.compose.theme.components.ToggleButton
import fleet.frontend.ui.editor.statusBarToggleButtonStyle
import fleet.util.Os

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class NavigationBarBoundaryContent(
    private val idx: Int,
    private val fileAddrAtIndex: FileAddress,
    private val fileAddress: FileAddress,
    private val component: String,
    private val shownState: StateCell<Boolean>,
    private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>
) : (ElnoviaContext) -> Unit {
  override fun invoke(boundary: ElnoviaContext) = with(boundary) {
    val isTopLevel = idx == 0

    // If the filesystem lookup for the host returns null, the comparison fails and the plain
    // component text is shown.
    val isHomeDirOnUnix = isTopLevel && !Os.INSTANCE.isWindows() && fileAddrAtIndex == Filesystem.lookup(fileAddress.hostId)?.userHome

    val text = if (isHomeDirOnUnix) "~" else component
    ToggleButton(
      style = statusBarToggleButtonStyle(),
      text = text,
      isSelected = shownState.read(),
    ) {
      popupState.update { Pair(idx, NavigationBarPopupType.Tree) }
    }
  }
}
