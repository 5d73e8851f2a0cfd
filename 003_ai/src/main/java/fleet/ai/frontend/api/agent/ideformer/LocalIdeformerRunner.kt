/*
 * Records a running Ideformer process for a workspace in the database, keeps it while the
 * coroutine lives, and removes it once the coroutine is cancelled.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.api.FileAddress
import fleet.common.WorkspaceEntity
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.awaitCancellation

private suspend fun runLocalIdeformer(
  scope: PluginScope,
  workspace: WorkspaceEntity,
  host: Host,
  distributionAddress: FileAddress,
  address: IdeformerAddress,
) {
  IdeFormer.logger.info { "Started Ideformer process for $workspace on ${host.hostId} from $distributionAddress at $address" }
  val entity = change { createRunningProcess(this, address, workspace) }
  try {
    awaitCancellation()
  }
  finally {
    // Deletion is handed to the plugin scope instead of running in this cancelled coroutine.
    scope.changeAsync(deleteRunningProcess(entity))
  }
}
