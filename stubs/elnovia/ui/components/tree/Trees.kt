// Stand-in for the host UI toolkit's tree: making a tree model, laying a tree out and decorating its items (recorded, not drawn).
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import kotlinx.collections.immutable.toPersistentSet
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts

fun <T> ElnoviaContext.treeModel(root: TreeItem<T>, options: TreeViewOptions, state: StateCell<TreeState>): TreeModel<T> =
  TreeModel(root, state, options)

/** Runs [f] with the new cursor each time the cursor of [model] moves. */
fun <T> ElnoviaContext.onTreeCursorChange(model: TreeModel<T>, f: (TreePath?) -> Unit) = model.onCursorChange(f)

val defaultTreeItemHeight: Dp = 24.dp

val defaultTreeItemEndPadding: Dp = 8.dp

fun ElnoviaContext.defaultTreeItemDecorationModifier(): Modifier = Modifier

/** An item's row in the colours [itemCellColors] gives for its state, with [content] (or [textDecoration]) in it. */
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  itemCellColors: ElnoviaContext.(ItemOpts) -> ItemCellColors,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  content: (RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit)? = null,
  textDecoration: (RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit)? = null,
) {
  val colors = itemCellColors(opts)
  Row(modifier) { (content ?: textDecoration)?.invoke(this, path, opts, colors) }
}

/** Lays out the items of [model] that show: the root, and the children of each expanded item. */
fun <T> ElnoviaContext.treeView(model: TreeModel<T>, modifier: Modifier = Modifier) = layout("Tree") {
  val state = model.state.read()
  fun item(item: TreeItem<T>, path: TreePath) {
    val expanded = path in state.expanded || item.defaultExpanded
    val opts = TreeItemOpts(isCursor = path == state.cursor, isExpanded = expanded)
    // Clicking an item moves the cursor to it and shows its children.
    layout("TreeItem", item.presentation ?: item.searchText, { model.select(path); model.expand(path) }) {
      when {
        item.decoration != null -> item.decoration.invoke(this, path, opts)
        item.content != null -> item.content.invoke(this, path, opts)
        else -> layout("Text", item.presentation ?: item.value.toString())
      }
    }
    if (expanded && !item.isLeaf) for (child in item.children(this)) item(child, TreePath(child.id, path))
  }
  item(model.root, TreePath(model.root.id, null))
}

/** The same, the row's colours given by [contextItem] and its content by [decoration]. */
fun ElnoviaContext.TreeItemDecoration(
  contextItem: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  path: TreePath,
  opts: TreeItemOpts,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  decoration: (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) = TreeItemDecoration(path, opts, { contextItem(this, it) }, modifier, content = { p, o, c -> decoration(this, p, o, c) })

fun ElnoviaContext.defaultTreeItemHeight(): Dp = defaultTreeItemHeight

fun ElnoviaContext.defaultTreeItemEndPadding(): Dp = defaultTreeItemEndPadding

/** A model over [root] kept in [durableTreeState]; clicking an item's cell hands the item to [cellRenderer]. */
fun <T> ElnoviaContext.treeModel(
  root: TreeItem<T>,
  opts: TreeViewOptions,
  durableTreeState: StateCell<TreeState>,
  cellRenderer: (TreeItem<T>) -> Unit,
): TreeModel<T> = TreeModel(root, durableTreeState, opts).also { model -> model.onCursorChange { path -> path?.let { model.find(it) }?.let(cellRenderer) } }

fun ElnoviaContext.defaultTreeItemStartPadding(): Dp = 8.dp

/** An item's row in the colours [colors] gives for its state, with [decorationContent] in it. */
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  colors: ElnoviaContext.(ItemOpts) -> ItemCellColors,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  decorationContent: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) = TreeItemDecoration(path, opts, colors, modifier, content = decorationContent)

/** A model over [root] whose open items are kept in [durableState]. */
fun <T> ElnoviaContext.treeModel(root: TreeItem<T>, durableState: StateCell<List<OpenTreeItem>>): TreeModel<T> {
  val state = StateCell(TreeState(null, durableState.read().map { it.path }.toPersistentSet()))
  return TreeModel(root, state).also { model ->
    model.onCursorChange { durableState.update { _ -> state.read().expanded.map { OpenTreeItem(it) } } }
  }
}


/** The same, [highlightFolder] marking the row of a folder (not drawn). */
@JvmName("TreeItemDecorationOfFolder")
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  highlightFolder: Boolean,
  colors: ElnoviaContext.(ItemOpts) -> ItemCellColors,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  decorationContent: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) = TreeItemDecoration(path, opts, colors, modifier, content = decorationContent)
