/*
 * Attaches a stdout line observer to run tasks of the legacy Spring Boot type, while other tasks
 * pass through unchanged. Each line that reports a server port gets port forwarding on the task's
 * working-dir host. A saga tied to the run node deletes that forwarding once the node is gone or
 * terminal. The companion registers the class as a RunTaskOutputProcessor entity type.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.run.api.isTerminal
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.plugins.network.common.api.getOrCreatePortForwarding
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver

internal data class SpringBootOutputProcessor(override val eid: EID) : RunTaskOutputProcessor {
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult =
    if (runTask.type == SpringBootTask.LEGACY_TYPE) {
      val newOutput = previousOutput.withStdoutLineObserver(findPluginScope(SpringBootWorkspacePlugin)) { line ->
        val port = getServerPort(line)
        // A null port means the line reported no server port, so no forwarding is set up for it.
        if (port != null) {
          val runNodeEntity = previousOutput.runNodeEntity
          val portForwarding = getOrCreatePortForwarding(port, runTask.workingDir.hostId, runNodeEntity)
          findPluginScope(SpringBootWorkspacePlugin).saga(runNodeEntity) {
            // Suspends until the run node entity is deleted or reaches a terminal status, so the
            // forwarding lasts as long as the run.
            waitFor { !runNodeEntity.exists() || runNodeEntity.status.isTerminal }
            change {
              shared {
                // If the forwarding entity no longer exists, nothing is deleted.
                portForwarding.takeIfExists()?.let { delete(it) }
              }
            }
          }
        }
      }
      OutputProcessingResult(newOutput)
    } else {
      OutputProcessingResult(previousOutput)
    }
  companion object : EntityType<SpringBootOutputProcessor>(SpringBootOutputProcessor::class, ::SpringBootOutputProcessor,
                                                           RunTaskOutputProcessor)
}
