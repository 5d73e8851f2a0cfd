// Stand-in for the host UI toolkit: a popup by an anchor that closes on request (recorded, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.StateCell

/** Lays out the anchor [popupBody] and, while [shownState] says so, the popup [content] after it. */
fun ElnoviaContext.withCloseablePopup(
  shownState: StateCell<Boolean>,
  content: ElnoviaContext.() -> Unit,
  position: PopupPosition,
  closeOnOutsideClick: Boolean = false,
  popupBody: ElnoviaContext.() -> Unit,
) {
  popupBody()
  if (shownState.read()) layout("Popup", position.place.name, content = content)
}
