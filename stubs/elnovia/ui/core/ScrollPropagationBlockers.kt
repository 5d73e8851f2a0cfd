// Stand-in for the host UI toolkit: an element that keeps the scrolling inside it from scrolling what holds it
// (recorded whole, not drawn).
package elnovia.ui.core

import elnovia.ElnoviaContext

fun ElnoviaContext.scrollPropagationBlocker(content: ElnoviaContext.() -> Unit) = layout("ScrollPropagationBlocker", content = content)
