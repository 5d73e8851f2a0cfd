package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ClosureContext
import elnovia.ui.components.tree.TreeItem

/**
 * A lambda to provide a list of tree items.
 * @param treeItems The list of tree items to be provided.
 */
internal class RootTreeItems(private val treeItems: List<TreeItem<Any>>) : (ClosureContext) -> List<TreeItem<Any>> {
    /**
     * Returns the same list on every call; the context is ignored.
     */
    override fun invoke(info: ClosureContext): List<TreeItem<Any>> {
        return treeItems
    }
}
