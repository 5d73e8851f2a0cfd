/*
 * Provides a tree item decoration that draws nothing, for rows that need no custom rendering.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object NoOpTreeItemDecoration : Function3<ElnoviaContext, TreePath, TreeItemOpts, Unit> {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {}
}
