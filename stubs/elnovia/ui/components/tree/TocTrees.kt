// Stand-in for the host UI toolkit's tree: items made by key with their own content, and a tree view over such items and a tree state, with one item selected (recorded, not drawn).
package elnovia.ui.components.tree

import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState

/** The indent of one level of depth. */
fun xOffsetUnits(unit: Dp): Dp = unit

fun <T> TreeItem(
  key: Any?,
  item: T,
  toggleable: Boolean,
  isInitiallyExpanded: Boolean,
  expandOnSelect: Boolean,
  enabled: Boolean,
  xOffsetUnits: Dp,
  children: (ClosureContext) -> List<TreeItem<T>>,
  content: ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(id = key, value = item, expandable = toggleable, defaultExpanded = isInitiallyExpanded, hasChildren = toggleable,
                          presentation = key?.toString(), children = children, content = content).also { it.xOffsetUnits = xOffsetUnits }

/**
 * The items below the root [treeItem] (the root itself is not shown), each path made of the items along it. An item
 * shows its children while [treeState] has it expanded (by the keys along its path) or it starts expanded; clicking an
 * item runs [onClick] with its path.
 */
fun <T> ElnoviaContext.treeView(id: Any?, treeItem: TreeItem<T>, treeState: StateCell<TreeState>, selectedItem: T?, onClick: (TreePath) -> Unit) =
  layout("Tree") {
    val expandedKeys = treeState.read().expanded.map { path -> path.ids.map { (it as? TreeItem<*>)?.key ?: it } }.toSet()
    fun show(item: TreeItem<T>, path: TreePath, depth: Int) {
      val expanded = path.ids.map { (it as TreeItem<*>).key } in expandedKeys != item.defaultExpanded
      val opts = TreeItemOpts(isCursor = item.value == selectedItem, isSelected = item.value == selectedItem, isExpanded = expanded).also {
        it.nodeDepth = depth
        it.isToggleable = item.expandable
        it.xOffsetUnit = item.xOffsetUnits
      }
      layout("TreeItem", item.presentation, { onClick(path) }) { item.content?.invoke(this, path, opts) }
      if (expanded) for (child in item.children(this)) show(child, TreePath(child, path), depth + 1)
    }
    for (child in treeItem.children(this)) show(child, TreePath(child, TreePath(treeItem, null)), 0)
  }
