// Stand-in for the host UI toolkit's tree: what draws one item of a list tree.
package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

sealed class TreeItemDelegate {
  /** An item drawn by [content] in the state [ListItemOpts] gives. */
  class DefaultTreeItemDelegate(val content: (ElnoviaContext, ListItemOpts) -> Unit) : TreeItemDelegate()
}
