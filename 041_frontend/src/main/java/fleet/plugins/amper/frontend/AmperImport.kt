package fleet.plugins.amper.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.plugins.amper.common.AMPER_CONFIGURATOR_ID
import fleet.plugins.amper.protocol.AmperApi
import fleet.plugins.smartMode.common.impl.markSharedProjectRootConfiguratorAsAdhoc

/**
 * Imports [root] as an Amper project: the Amper configurator of the backend that [service] belongs to
 * configures it.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun performImport(service: Service<AmperApi>, root: SharedProjectRootEntity) {
  change {
    markSharedProjectRootConfiguratorAsAdhoc(root, AMPER_CONFIGURATOR_ID)
  }
}
