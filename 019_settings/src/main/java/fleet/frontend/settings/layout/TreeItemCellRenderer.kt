/*
 * Renders one tree cell for a settings group by delegating to tableOfContentCell. It passes
 * whether the group is in the failed-validation set and its optional result count.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class TreeItemCellRenderer(
  private val thisToTreeItem: SettingsGroup?,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val groupResultsCount: Int?
) :
  (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // A null group draws no cell content.
    thisToTreeItem?.let {
      val group = it
      context.tableOfContentCell(group,
        path,
        opts,
        groupsWithFailedValidation.contains(group),
        groupResultsCount)
    }
  }

}
