/*
 * Renders a topology endpoint through endpointDetails, which receives only the endpoint; the tree
 * model and tab are ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.TopologyEndpointEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal val endpointRenderer:
    ElnoviaContext.(TopologyEndpointEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit =
    { endpoint, _, _ ->
        endpointDetails(endpoint)
    }
