/*
 * Root-item provider for the health-check tree: each call builds fresh clients, endpoints,
 * contracts and documents items, in that order, from the captured ElnoviaContext.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

internal class HealthCheckTreeModelItems(
  private val healthCheckView: ElnoviaContext,
) : (ClosureContext) -> List<TreeItem<Any>> {
  override fun invoke(closureContext: ClosureContext): List<TreeItem<Any>> = listOf(healthCheckView.clientsTreeItem(), healthCheckView.endpointsTreeItem(), healthCheckView.contractsTreeItem(), healthCheckView.documentsTreeItem())
}
