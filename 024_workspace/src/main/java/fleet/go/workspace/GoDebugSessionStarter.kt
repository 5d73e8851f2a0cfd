/*
 * Attaches a Go debug session to a run once the debugger process reports its API server address on
 * stdout. Output from tasks other than dlv exec passes through unchanged. For dlv exec tasks, a
 * stdout line observer parses each line for a port. On a match, it finds or creates the debug
 * session entity linked to the run node through its wrapper entity.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities

import fleet.api.HostId
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.run.api.RunNodeEntity
import fleet.go.protocol.GoDebuggerAddress
import fleet.go.protocol.goDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal data class GoDebugSessionStarter(override val eid: Int) : RunTaskOutputProcessor {

  /**
   * Only tasks whose type equals DlvExecTask.TYPE are observed; every other task's output is
   * returned as it arrived.
   */
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    val output = if (runTask.type == DlvExecTask.TYPE) {
      observedOutput(runTask, previousOutput)
    } else {
      previousOutput
    }
    return OutputProcessingResult(output)
  }

  // Watches stdout for the debugger's listening address and attaches a debug session once the port is known.
  private suspend fun observedOutput(runTask: RunTask, previousOutput: RunOutput): RunOutput {
    val scope = findPluginScope(GoWorkspacePlugin)
    return withStdoutLineObserver(previousOutput, scope) { line ->
      parsePortOrNull(line)?.let { port ->
        getOrCreateDebugSessionEntity(previousOutput.runNodeEntity, port, runTask.workingDir.hostId)
      }
    }
  }

  private fun parsePortOrNull(line: String): Int? {
    val listeningAddressMessage = "API server listening at: "
    if (listeningAddressMessage in line) {
      val addressString = line.substringAfter(listeningAddressMessage)
      val portSeparator = addressString.lastIndexOf(":")
      if (portSeparator == -1) {
        return null
      }
      return addressString
        .substring(portSeparator + 1)
        .trim()
        .toIntOrNull()
        ?: run {
          logger.warn { "Failed to parse port number from line: $line" }
          null
        }
    }
    else {
      return null
    }
  }

  /**
   * Reads first without a transaction, so an already attached session is returned without entering
   * change.
   */
  private suspend fun getOrCreateDebugSessionEntity(
    node: RunNodeEntity,
    port: Int,
    hostId: HostId,
  ): DebugSessionEntity =
    entities(RunNodeEntityWrapper.runNodeEntityAttr, node)
      .firstOrNull()
      ?.let { entities(DebugSessionEntity.parentAttr, it).firstOrNull() }
    ?: change {
      // The lookup is repeated inside the transaction, so a session created after the first read
      // is returned instead of a second one being created for the same run node.
      shared {
        entities(RunNodeEntityWrapper.runNodeEntityAttr, node).firstOrNull()?.let {
          entities(DebugSessionEntity.parentAttr, it).firstOrNull()
        }
        ?: createDebugSessionEntity(
          platform = goDebuggerId,
          parameters = Json.encodeToJsonElement<GoDebuggerAddress>(GoDebuggerAddress(hostId, port)),
          runNodeEntity = node
        )
      }
    }


  companion object : EntityType<GoDebugSessionStarter>(
    GoDebugSessionStarter::class,
    ::GoDebugSessionStarter,
    RunTaskOutputProcessor
  )
}
