// Stand-in for the host's window header: what more a header button that opens a popup is (the popup of the main
// toolbar it stands for).
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.MainToolbarPopup

sealed class HeaderPopupButtonModel {
  data class ControlCenterPopup(val popup: MainToolbarPopup) : HeaderPopupButtonModel()
}
