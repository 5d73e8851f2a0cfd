/*
 * Renders a service provider through providerDetails and passes the tree model along; the
 * health-check tab argument is ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ServiceProviderEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal val providerRenderer:
    ElnoviaContext.(ServiceProviderEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit =
    { provider, tree, _ ->
        providerDetails(provider, tree)
    }
