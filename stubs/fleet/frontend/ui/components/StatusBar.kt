// Stand-in for the host frontend's components: a view's status bar (recorded with what it holds, not drawn).
package fleet.frontend.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.StatusBar(content: ElnoviaContext.() -> Unit) = layout("StatusBar", content = content)
