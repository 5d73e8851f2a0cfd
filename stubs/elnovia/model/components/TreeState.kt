// Stand-in for the host UI toolkit's tree model: the item under a tree's cursor and the items it shows expanded.
package elnovia.model.components

import kotlinx.collections.immutable.PersistentSet

data class TreeState(val cursor: TreePath?, val expanded: PersistentSet<TreePath>) {
  /** No cursor, nothing expanded. */
  constructor() : this(null, kotlinx.collections.immutable.persistentSetOf())

  /** The same with the item at [path] opened where it was closed, and closed where it was open. */
  infix fun toggleHead(path: TreePath): TreeState {
    val same = expanded.firstOrNull { keys(it) == keys(path) }
    return copy(expanded = if (same != null) expanded.remove(same) else expanded.add(path))
  }

  /** A path by the keys of its items, so that paths of a tree made again are the same. */
  private fun keys(path: TreePath): List<Any?> = path.ids.map { (it as? elnovia.ui.components.tree.TreeItem<*>)?.key ?: it }
}

/** The cursor on [path], with every item above it expanded so that it shows. */
fun TreeState.select(path: TreePath): TreeState {
  var expandedNow = expanded
  var parent = path.parent
  while (parent != null) {
    expandedNow = expandedNow.add(parent)
    parent = parent.parent
  }
  return TreeState(path, expandedNow)
}
