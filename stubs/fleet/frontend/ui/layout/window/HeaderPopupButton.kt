// Stand-in for the host's window header: a header button (recorded with its tooltip) whose popup is laid out inside it.
package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.headerPopupButton(icon: ThemeKey<String>, popup: ElnoviaContext.() -> Unit, tooltip: String, extras: HeaderPopupButtonModel? = null) =
  layout("HeaderPopupButton", tooltip, content = popup)
