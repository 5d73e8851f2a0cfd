// Stand-in for the host UI toolkit's components: a button that opens a popup below it (recorded: the button, and the popup while it is shown; a click opens or closes it).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import fleet.compose.theme.components.ButtonStyle

fun ElnoviaContext.popupButton(
  position: PopupPosition,
  constraints: PopupConstraints,
  popupContent: ElnoviaContext.() -> Unit,
  popupShown: StateCell<Boolean>,
  buttonStyle: ButtonStyle,
  content: ElnoviaContext.(ButtonStyle.Colors, Boolean) -> Unit,
) {
  val shown = popupShown.read()
  layout("Button", null, { popupShown.update { !popupShown.readNonReactive() } }) { content(buttonStyle.colors, shown) }
  if (shown) layout("Popup", content = popupContent)
}
