package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

// Wraps a function value as a ServiceDetailsRenderer.
internal fun serviceDetailsRenderer(
    function: ElnoviaContext.(Service, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
): ServiceDetailsRenderer = ServiceDetailsRenderer(function)
