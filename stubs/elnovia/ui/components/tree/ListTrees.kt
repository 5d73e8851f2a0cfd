// Stand-in for the host UI toolkit's tree: laying a list tree out (recorded, not drawn).
package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/** Lays out every item of [treeModel] in order, each by its delegate. */
fun <T> treeState(context: ElnoviaContext, treeModel: ListTreeModel<T>, treeLayout: ListTreeLayout) = context.layout("Tree") {
  for ((item, delegate) in treeModel.items) {
    layout("TreeItem", treeModel.k(item)?.toString()) {
      when (delegate) {
        is TreeItemDelegate.DefaultTreeItemDelegate -> delegate.content(this, ListItemOpts())
      }
    }
  }
}
