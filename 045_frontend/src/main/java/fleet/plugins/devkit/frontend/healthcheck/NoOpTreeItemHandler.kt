/*
 * Tree item handler that ignores its context, path and options, for callers that require a handler
 * but want no effect.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object NoOpTreeItemHandler : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    override fun invoke(treeItemContext: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
        // no-op
    }
}
