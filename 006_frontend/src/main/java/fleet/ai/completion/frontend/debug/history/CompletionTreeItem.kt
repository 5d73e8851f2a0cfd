/*
 * Tree item renderer taking context, path and options; its empty body means invoking it draws
 * nothing.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

private object CompletionTreeItem : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) = with(context) {
  }
}
