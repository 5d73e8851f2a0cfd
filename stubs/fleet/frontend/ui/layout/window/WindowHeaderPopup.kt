// Stand-in for the host's window header: a popup that a header control opens, laid out in a view's context.
package fleet.frontend.ui.layout.window

import elnovia.ElnoviaContext

fun interface WindowHeaderPopup {
  fun ElnoviaContext.render()
}
