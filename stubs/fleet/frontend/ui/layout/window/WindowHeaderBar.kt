// Stand-in for the host's window layout: something a plug-in shows in the header bar of every window.
package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext
import elnovia.StateCell

fun interface WindowHeaderBar {
  fun ElnoviaContext.render(shownState: StateCell<Boolean>?)
}
