/*
 * Renders details for a JVM project model service by forwarding the service and tab to
 * jvmProjectModelServiceView.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.java.protocol.JvmProjectModelApi
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * The tree model argument is ignored.
 */
internal val JvmProjectModelServiceDetails: ElnoviaContext.(Service<JvmProjectModelApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit = { service, _, tab ->
  jvmProjectModelServiceView(service, tab)
}
