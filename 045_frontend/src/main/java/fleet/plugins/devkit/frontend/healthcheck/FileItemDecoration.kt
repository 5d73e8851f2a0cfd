/*
 * Decorates a file row with a link to the file, shown inside a tooltip. The tooltip text joins the
 * file's path segments with joinToString's default ", " separator, so segments "home" and "x.txt"
 * show as "home, x.txt".
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope

import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.withTooltip

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * The path, options and colors passed in are ignored, so the output depends only on the file.
 */
internal class FileItemDecoration(private val file: FileAddress) :
  (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  /**
   * The RowScope is cast to ElnoviaContext; a scope of any other type throws ClassCastException.
   */
  override fun invoke(
    thisTreeItemDecoration: RowScope,
    path: TreePath,
    opts: TreeItemOpts,
    colors: ItemCellColors,
  ) {
    (thisTreeItemDecoration as ElnoviaContext).withTooltip(content = file.path.joinToString(), body = FileNameLink(file))
  }
}
