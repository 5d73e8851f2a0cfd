package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ServiceEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

object HealthCheckServiceRenderer
  : Function4<ElnoviaContext, ServiceEntity, TreeModel<Any>, HealthCheckTabEntity, Unit>
{

  // context.run makes the ElnoviaContext the receiver for serviceDetails; the other three arguments
  // pass through unchanged.
  override fun invoke(context: ElnoviaContext, value: ServiceEntity, model: TreeModel<Any>, healthCheckTabEntity: HealthCheckTabEntity) = context.run {
    serviceDetails(value, model, healthCheckTabEntity)
  }
}
