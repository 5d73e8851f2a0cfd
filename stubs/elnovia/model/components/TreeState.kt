// Stand-in for the host UI toolkit's tree model: the item under a tree's cursor and the items it shows expanded.
package elnovia.model.components

import kotlinx.collections.immutable.PersistentSet

data class TreeState(val cursor: TreePath?, val expanded: PersistentSet<TreePath>)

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
