// Stand-in for the host UI toolkit's tree: the chevron of an item that opens (recorded with its state).
package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

fun ElnoviaContext.TreeChevron(path: TreePath, isExpanded: Boolean) = layout("Icon", if (isExpanded) "chevronDown" else "chevronRight")
