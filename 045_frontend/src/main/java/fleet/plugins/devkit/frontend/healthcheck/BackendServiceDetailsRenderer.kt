package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

object BackendServiceDetailsRenderer
  : Function4<ElnoviaContext, Service<BackendServiceApi>, TreeModel<Any?>, HealthCheckTabEntity, Unit> 
{
  // Runs with the ElnoviaContext as receiver; backendServiceView gets only the service, not the
  // model or tab entity.
  override fun invoke(context: ElnoviaContext, backendService: Service<BackendServiceApi>, model: TreeModel<Any?>, healthCheckTabEntity: HealthCheckTabEntity) = context.run {
    backendServiceView(backendService)
  }
}
