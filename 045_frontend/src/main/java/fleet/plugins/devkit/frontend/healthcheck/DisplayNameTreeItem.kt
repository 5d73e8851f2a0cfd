/*
 * Renders a tree row that shows only a display name. It wraps DisplayNameDecoration in
 * TreeItemDecoration and takes its colors from the shared ItemCellColorsProvider. Unlike
 * FileTreeItem, it attaches no focus data.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemHeight

internal class DisplayNameTreeItem(private val displayName: String?) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(thisTreeItem: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // Start padding is 0 dp here, against 2 dp for file rows. End padding and height come from the
    // tree defaults, as they do in FileTreeItem.
    thisTreeItem.TreeItemDecoration(
      contextItem = ItemCellColorsProvider,
      path = path,
      opts = opts,
      modifier = Modifier
        .padding(start = 0.dp, end = thisTreeItem.defaultTreeItemEndPadding())
        .height(thisTreeItem.defaultTreeItemHeight()),
      decoration = DisplayNameDecoration(displayName),
    )
  }
}
