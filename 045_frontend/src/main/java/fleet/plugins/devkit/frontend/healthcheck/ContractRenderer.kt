/*
 * Renders a contract entry through contractDetails and passes the tree model along; the
 * health-check tab argument is ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ContractIndexEntry
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal val contractRenderer:
    ElnoviaContext.(ContractIndexEntry, TreeModel<Any>, HealthCheckTabEntity) -> Unit =
    { entry, tree, _ ->
        contractDetails(entry, tree)
    }
