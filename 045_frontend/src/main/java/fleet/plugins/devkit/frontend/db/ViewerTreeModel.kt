/*
 * Builds the viewer's tree model from a root item created from the current DB value. It uses
 * default speed search options, default list item spacing and the caller's tree state.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.components.TreeState
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel

/**
 * Builds the tree model of the database viewer from the current database state.
 */
class ViewerTreeModel(
  private val dbState: Cell<DB>,
  private val treeState: StateCell<TreeState>,
) : (ElnoviaContext) -> TreeModel<DatabaseViewTreeItem> {
  /**
   * Reads dbState on every call and rebuilds the root item from it; treeState is passed through
   * unchanged.
   */
  override fun invoke(memo: ElnoviaContext): TreeModel<DatabaseViewTreeItem> {
    val scope: ElnoviaContext = memo
    val root = createRootTreeItem(dbState.read())
    RTenterScope(scope, 114)
    val options: SpeedSearchOptions = SpeedSearchOptions.Default()
    // This inner scope brackets only the spacing lookup; the outer scope opened above closes after
    // the tree model is built.
    RTenterScope(scope, 113)
    val spacing = scope.defaultListItemSpacing()
    RTexitScope(scope)
    val model: TreeModel<DatabaseViewTreeItem> = scope.treeModel(root,
					TreeViewOptions(
					  speedSearchOptions = options,
					  itemSpacing = spacing,
					),
					treeState
				)
    RTexitScope(scope)
    return model
  }
}
