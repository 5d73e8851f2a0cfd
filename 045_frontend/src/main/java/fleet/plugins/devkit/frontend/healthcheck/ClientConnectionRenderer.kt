/*
 * Renders a client connection tree node through clientConnectionView, ignoring the tree model and
 * health-check tab arguments.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ClientConnectionEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal val clientConnectionRenderer:
    ElnoviaContext.(ClientConnectionEntity, TreeModel<Any>, HealthCheckTabEntity) -> Unit =
    { client, _, _ ->
        clientConnectionView(client)
    }
