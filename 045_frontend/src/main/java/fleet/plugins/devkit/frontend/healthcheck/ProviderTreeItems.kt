package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.servicesByProvider
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

// Children of a provider node: one item per service of the provider, sorted by text.
internal fun ElnoviaContext.providerTreeItemChildren(
    provider: ServiceProviderEntity,
): ClosureContext.() -> List<TreeItem<Any>> = {
    servicesByProvider(provider)
        .map { this@providerTreeItemChildren.serviceTreeItem(it) }
        .sortedWith(treeItemTextComparator)
}
