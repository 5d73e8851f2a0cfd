// Stand-in for the host's frontend: a view laid out without the editor's surrounding chrome.
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

fun ElnoviaContext.distractionFreeModeView(content: ElnoviaContext.() -> Unit) = content()
