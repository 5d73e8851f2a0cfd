// Stand-in for the host UI toolkit's tree: a tree of items and its state (the cursor and what is expanded).
package elnovia.ui.components.tree

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.select

class TreeModel<T>(val root: TreeItem<T>, val state: Cell<TreeState>, val options: TreeViewOptions = TreeViewOptions()) {
  private val cursorListeners = mutableListOf<(TreePath?) -> Unit>()

  /** The item under the cursor, or null where the cursor is on no item. */
  val anchor: TreeItem<T>? get() = state.read().cursor?.let { find(it) }

  /** The item at [path], looked up from the root by the ids along it. */
  fun find(path: TreePath): TreeItem<T>? {
    val ids = path.ids
    if (ids.firstOrNull() != root.id) return null
    var item = root
    for (id in ids.drop(1)) item = item.children(ClosureContext.None).firstOrNull { it.id == id } ?: return null
    return item
  }

  /** Moves the cursor to [path], expanding what is above it; focusing is up to the view. */
  fun select(path: TreePath, requestFocus: Boolean = false) {
    val next = state.read().select(path)
    when (val cell = state) {
      is StateCell -> cell.update { next }
      is elnovia.WritableCell -> cell.write(next)
    }
    cursorListeners.forEach { it(path) }
  }

  /** Shows the children of the item at [path]. */
  fun expand(path: TreePath) {
    val current = state.read()
    val next = current.copy(expanded = current.expanded.add(path))
    when (val cell = state) {
      is StateCell -> cell.update { next }
      is elnovia.WritableCell -> cell.write(next)
    }
  }

  /** The value of the item under the cursor, or null. */
  fun selectedItem(): T? = anchor?.value

  /** Moves the cursor to the first item (among those that show) whose value is [value]. */
  fun selectAs(value: Any?) {
    fun find(item: TreeItem<T>, path: TreePath): TreePath? =
      if (item.value == value) path
      else item.children(ClosureContext.None).firstNotNullOfOrNull { find(it, TreePath(it.id, path)) }
    find(root, TreePath(root.id, null))?.let { select(it) }
  }

  fun onCursorChange(listener: (TreePath?) -> Unit) {
    cursorListeners.add(listener)
  }
}
