// Stand-in for the host UI toolkit's tree: making items, options and models in the forms that views of files and symbols use.
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.events.HandlerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** An item whose children come from a flow (its first value is what the recorded tree shows). */
fun <T> TreeItem(
  key: Any?,
  item: T,
  hasChildren: Boolean,
  isRoot: Boolean,
  isNewItem: Boolean,
  canOpenPath: Boolean,
  childrenProvider: () -> Flow<List<TreeItem<T>>>,
  action: () -> Unit,
  name: String,
  headerRender: ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(id = key, value = item, defaultExpanded = isRoot, hasChildren = hasChildren, presentation = name,
                          children = { runBlocking { childrenProvider().first() } }, content = headerRender)

/**
 * An item for [data] in the form the health views use: [isDefault] items, and those the user cannot select
 * (so cannot open), show expanded; [sortId] (or [speedSearchText]) is the text it is sorted and searched by.
 */
@Suppress("UNCHECKED_CAST")
fun TreeItem(
  id: Any? = null,
  data: Any,
  key: Any? = id,
  isDefault: Boolean = false,
  sortId: String? = null,
  expandable: Boolean = true,
  selectable: Boolean = true,
  expanded: Boolean = isDefault || !selectable,
  isLeaf: Boolean = !expandable,
  speedSearchText: String? = sortId,
  children: ClosureContext.() -> List<TreeItem<*>> = { emptyList() },
  content: (ElnoviaContext.(TreePath, TreeItemOpts) -> Unit)? = null,
): TreeItem<Any> = TreeItem(id = key, value = data, expandable = expandable, defaultExpanded = expanded, isLeaf = isLeaf,
                            presentation = speedSearchText, children = { children(it) as List<TreeItem<Any>> }, content = content)

/** An item searched by [textToMatch]. */
fun <T> TreeItem(
  id: Any?,
  value: T,
  expandable: Boolean = true,
  children: (ClosureContext) -> List<TreeItem<T>> = { emptyList() },
  textToMatch: String?,
  content: (ElnoviaContext.(TreePath, TreeItemOpts) -> Unit)? = null,
): TreeItem<T> = TreeItem(id = id, value = value, expandable = expandable, presentation = textToMatch, children = children, content = content)

/** An item titled [title], whose [content] draws it. */
fun TreeItem(
  id: Any?,
  value: Any,
  title: String? = null,
  isLeaf: Boolean = false,
  initiallyExpanded: Boolean = false,
  selectable: Boolean = true,
  children: (ClosureContext) -> List<TreeItem<Any>> = { emptyList() },
  content: (ElnoviaContext.(TreePath, TreeItemOpts) -> Unit)? = null,
): TreeItem<Any> = TreeItem(id = id, value = value, defaultExpanded = initiallyExpanded, isLeaf = isLeaf, presentation = title,
                            children = children, content = content)

/** An item that [item] draws, shown as [label]. */
fun <T> TreeItem(
  value: T,
  key: Any?,
  expandable: Boolean = true,
  label: String? = null,
  item: (ElnoviaContext.(TreePath, TreeItemOpts) -> Unit)? = null,
): TreeItem<T> = TreeItem(id = key, value = value, expandable = expandable, presentation = label, content = item)

fun TreeViewOptions(
  singleClickNavigation: Boolean = false,
  showIcon: Boolean = true,
  gradientScroll: Boolean = true,
  speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.Default(),
  contentPadding: PaddingValues,
  itemSpacing: Dp,
): TreeViewOptions = TreeViewOptions(speedSearchOptions, itemSpacing)

/** A model whose [onConfirm] runs on the items the user confirms (Enter, or a click where one click opens). */
fun <T> ElnoviaContext.treeModel(
  root: TreeItem<T>,
  options: TreeViewOptions,
  state: StateCell<TreeState>,
  onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)?,
  onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)?,
): TreeModel<T> = treeModel(root, options, state)

fun <T> ElnoviaContext.treeView(treeModel: TreeModel<T>, modifier: Modifier, requestFocus: Boolean = false) = treeView(treeModel, modifier)

fun <T> ElnoviaContext.TreeView(model: TreeModel<T>) = treeView(model)

/** Options in the form that hides the root ([showRoot] false) and searches with [speedSearch]. */
fun TreeViewOptions(showRoot: Boolean, speedSearch: SpeedSearchOptions, itemSpacing: Dp): TreeViewOptions = TreeViewOptions(speedSearch, itemSpacing)

/** A model with a state of its own. */
fun <T> ElnoviaContext.treeModel(root: TreeItem<T>, options: TreeViewOptions): TreeModel<T> =
  treeModel(root, options, elnovia.StateCell(elnovia.model.components.TreeState()))

/** An item drawn by [itemBody]; a directory opens, an item not [isVisible] is a root the tree doesn't show (its options say so). */
fun <T> TreeItem(
  item: T,
  id: Any?,
  isDirectory: Boolean,
  isVisible: Boolean,
  initialExpanded: Boolean,
  itemBody: ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
  children: (ClosureContext) -> List<TreeItem<T>>,
): TreeItem<T> = TreeItem(id = id, value = item, expandable = isDirectory, defaultExpanded = initialExpanded, children = children, content = itemBody)

/** Options that select ([selectionEnabled]), show the root ([includeRoot]) and drag items ([dragAndDrop]; none here). */
fun TreeViewOptions(
  selectionEnabled: Boolean,
  includeRoot: Boolean,
  dragAndDrop: Boolean,
  contentPadding: PaddingValues,
  itemSpacing: Dp,
): TreeViewOptions = TreeViewOptions(itemSpacing = itemSpacing)

/** A model with a state of its own whose [onSelection] runs on the selected items each time the cursor moves. */
fun <T> ElnoviaContext.treeModel(
  treeItem: TreeItem<T>,
  options: TreeViewOptions,
  onSelection: HandlerScope.(List<TreeItem<T>>) -> Unit,
): TreeModel<T> = treeModel(treeItem, options).also { model ->
  model.onCursorChange { path -> HandlerScope().onSelection(listOfNotNull(path?.let { model.find(it) })) }
}
