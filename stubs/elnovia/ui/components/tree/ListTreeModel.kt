// Stand-in for the host UI toolkit's tree: a flat list of items shown as a tree, each item keyed by [k] and drawn by its delegate.
package elnovia.ui.components.tree

class ListTreeModel<T>(val k: (T) -> Any?, val items: List<Pair<T, TreeItemDelegate>>, val opts: Opt) {
  /** How the tree behaves. */
  interface Opt {
    /** What a click on an item does. */
    enum class OnClickStrategy : Opt { FocusForChildren }
  }
}
