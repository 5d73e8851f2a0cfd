package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ExecApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

object ExecServiceDetailsRenderer
  : Function4<ElnoviaContext, Service<ExecApi>, TreeModel<Any?>, HealthCheckTabEntity, Unit>
{
  // Runs with the ElnoviaContext as receiver; only the service and tab entity reach execServiceView.
  override fun invoke(context: ElnoviaContext, execService: Service<ExecApi>, model: TreeModel<Any?>, healthCheckTabEntity: HealthCheckTabEntity) = context.run {
    execServiceView(execService, healthCheckTabEntity)
  }
}
