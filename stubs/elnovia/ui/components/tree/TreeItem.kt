// Stand-in for the host UI toolkit's tree: one item of a tree, its id, its value, how it is shown and its children.
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.RowScope
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

class TreeItem<out T>(
  val id: Any?,
  val value: T,
  val expandable: Boolean = true,
  val defaultExpanded: Boolean = false,
  val showExpand: Boolean = true,
  val hasChildren: Boolean = expandable,
  val isLeaf: Boolean = !hasChildren,
  /** The text the item shows where it has no content or decoration of its own. */
  val presentation: String? = null,
  /** The text a speed search matches the item by. */
  val searchText: String? = presentation,
  val children: (ClosureContext) -> List<TreeItem<T>> = { emptyList() },
  val content: (ElnoviaContext.(TreePath, TreeItemOpts) -> Unit)? = null,
  val decoration: ((ElnoviaContext, TreePath, TreeItemOpts) -> Unit)? = null,
) {
  /** The value the item stands for. */
  val item: T get() = value

  /** The item's id, as items made by key name it. */
  val key: Any? get() = id

  /** How far each level of depth indents the item. */
  var xOffsetUnits: androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(0f)

  /** The same text as [searchText], under the name other callers use. */
  val textToMatch: String? get() = searchText

  /** The text the item is shown and sorted by. */
  val label: String? get() = presentation

  /** An item standing for [anchor], drawn by [comp], its text [toString]. */
  constructor(
    id: Any?,
    anchor: T,
    isExpandable: Boolean,
    children: (ClosureContext) -> List<TreeItem<T>> = { emptyList() },
    toString: String? = null,
    comp: ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
  ) : this(id, anchor, expandable = isExpandable, presentation = toString, children = children, content = comp)

  /** Whether the item takes the focus when the tree gets it. */
  var defaultFocusable: Boolean = true
    private set

  /** The same item, taking the focus or not as [defaultFocusable] says. */
  fun copy(defaultFocusable: Boolean): TreeItem<T> =
    TreeItem(id, value, expandable, this.defaultExpanded, showExpand, hasChildren, isLeaf, presentation, searchText, children, content, decoration)
      .also { it.defaultFocusable = defaultFocusable; it.xOffsetUnits = xOffsetUnits }
}
