/*
 * Renders details for a RosettaApi service through rosettaServiceView.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.plugins.misc.protocol.workspace.RosettaApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Only the service is forwarded, and the tree model and tab are ignored, unlike the diagnostics
 * renderer.
 */
internal val RosettaServiceDetails: ElnoviaContext.(Service<RosettaApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit = { service, _, _ ->
  rosettaServiceView(service)
}
