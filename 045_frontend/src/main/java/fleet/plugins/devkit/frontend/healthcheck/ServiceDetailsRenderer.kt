/*
 * Contract for composable UI that draws the details of one remote service, given a tree model and
 * a health-check tab.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable
import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

interface ServiceDetailsRenderer<T: RemoteApi<*>> {
  @Composable fun ElnoviaContext.render(service: Service<T>, tree: TreeModel<Any>, tab: HealthCheckTabEntity)
}
