/*
 * Renders one file row of the classpath tree, the row that ClasspathFileItems creates for each
 * library file. It hands drawing to TreeItemDecoration, with FileItemDecoration as the content and
 * ItemCellColorsProvider supplying colors.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemHeight
import elnovia.ui.core.focusData

internal class FileTreeItem(private val file: FileAddress) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(
    thisTreeItem: ElnoviaContext,
    path: TreePath,
    opts: TreeItemOpts,
  ) {
    // Only file rows attach focus data, a CursorFileFocus built from these options and this file.
    // Start padding is 2 dp here, against 0 dp in DisplayNameTreeItem.
    thisTreeItem.TreeItemDecoration(
      contextItem = ItemCellColorsProvider,
      path = path,
      opts = opts,
      modifier = Modifier
        .focusData(CursorFileFocus(opts = opts, file = file))
        .padding(start = 2.dp, end = thisTreeItem.defaultTreeItemEndPadding())
        .height(thisTreeItem.defaultTreeItemHeight()),
      decoration = FileItemDecoration(file),
    )
  }
}
