/*
 * Renders details for a diagnostics service by forwarding the service and tab to
 * diagnosticsServiceView.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * The tree model argument is accepted but unused.
 */
internal val DiagnosticsServiceDetails: ElnoviaContext.(Service<DiagnosticsApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit = { service, _, tab ->
  diagnosticsServiceView(service, tab)
}
