/*
 * Draws a status-bar-styled toggle button that shows as toggled while shownState is true; clicking
 * it points popupState at this button's idx.
 */
package fleet.frontend.navigationBar

import fleet.compose.theme.components.ToggleButton
import fleet.frontend.ui.editor.statusBarToggleButtonStyle
import elnovia.ElnoviaContext
import elnovia.StateCell

internal fun ElnoviaContext.NavigationBarPopupToggleButton(
  name: String,
  shownState: StateCell<Boolean>,
  popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  idx: Int,
) {
  ToggleButton(
    text = name.substringBefore('\n'), // only the first line of the name is shown
    style = statusBarToggleButtonStyle(),
    toggled = shownState.read()
  ) {
    // The old pair is ignored, so every click selects the Tree popup type.
    popupState.update { idx to NavigationBarPopupType.Tree }
  }
}
