// Stand-in for the host UI toolkit's tree: making items, options and models in the forms that views of files and symbols use.
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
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

fun <T> ElnoviaContext.treeView(treeModel: TreeModel<T>, modifier: Modifier, requestFocus: Boolean) = treeView(treeModel, modifier)

fun <T> ElnoviaContext.TreeView(model: TreeModel<T>) = treeView(model)
