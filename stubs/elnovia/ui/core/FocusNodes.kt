// Stand-in for the host UI toolkit's focus tree: the node of the view being laid out; each view keeps its own.
package elnovia.ui.core

import elnovia.ElnoviaContext

val ElnoviaContext.focusNode: FocusNode get() = slot(listOf(FocusNode::class)) { FocusNode() }
