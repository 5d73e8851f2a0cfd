// Stand-in for the host UI toolkit's core: a part of a view that is laid out again on its own when what it reads changes; a recorded view is laid out whole.
package elnovia.ui.core

import elnovia.ElnoviaContext

fun ElnoviaContext.boundary(content: ElnoviaContext.() -> Unit) = content()
