// Stand-in for the host UI toolkit's components: an icon button that opens a popup at [popupPosition] (recorded with
// its icon; the popup is laid out inside it, as if open).
package elnovia.ui.components

import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ButtonStyle

fun ElnoviaContext.iconPopupButton(
  popupPosition: PopupPosition,
  buttonStyle: ButtonStyle,
  icon: ThemeKey<String>,
  popup: ElnoviaContext.() -> Unit,
) = layout("PopupButton", icon.id) { layout("Popup", null) { popup() } }

/** The same, the icon given first and the style named [style]. */
fun ElnoviaContext.iconPopupButton(
  icon: ThemeKey<String>,
  popupPosition: PopupPosition,
  style: ButtonStyle,
  popup: ElnoviaContext.() -> Unit,
) = iconPopupButton(popupPosition, style, icon, popup)
