/*
 * Attaches a debugger to a Node.js process that is already running, found by pid on the run task's
 * host. It looks up the process's open ports, signals a "node" process on Unix to open one if none
 * are found, and requires exactly one port. It then creates a shared run node entity, an output
 * channel and a saga that polls the process status. The debug session's end callback reports
 * disconnection, deletes the entity, cancels the saga and closes the output.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.ProcessStatus
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.processOutput
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel

internal data class NodeAttachLauncher(
  override val eid: Int,
) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(NodeJsAttachTask.serializer(), runTask.task)
    val host = Host.lookup(runTask.workingDir.hostId)
    val pid = task.pid
    // An unknown host gives an empty set, which later leads to the failure panel.
    var ports = host?.let { getNodeProcessPorts(it, pid) } ?: emptySet()
    if (ports.isEmpty()
        && host?.os?.isUnix() == true
        && task.kind == "node"
    ) {
      // SIGUSR1 makes a running Node.js process start listening for a debugger
      host.exec.processOutput("kill", "-SIGUSR1", pid.toString()) {
        workingDirectory = runTask.workingDir.path
      }

      var attempts = 5
      // Polls up to five times, 200 ms apart, and stops as soon as any port appears.
      while (ports.isEmpty() && attempts-- > 0) {
        ports = getNodeProcessPorts(host, pid)
        delay(200L)
      }
    }

    // Both zero ports and several ports fail; the null check also lets host be used as non-null
    // below.
    if (ports.size != 1 || host == null) {
      val message = "Failed to attach to ${task.kind} #$pid. No open ports to connect to."
      return failedPanel(runTask, message)
    }

    val thePort = ports.single()

    val entity = change { shared { RunNodeEntity(runTask.title, RunNodeStatus.Running) } }
    val scope = findPluginScope(JSWorkspacePlugin)
    val output = Channel<Blob>(Channel.BUFFERED)
    output.send(Blob("Connected to ${task.kind} #$pid, port $thePort\r\n".encodeToByteArray()))
    // Set by the exit detector so the end callback prints no "Disconnected" line after
    // "terminated".
    var processTerminated = false

    val exitDetector = scope.saga {
      delay(500L)
      // A null process info counts as exited, as do the Stop and Dead statuses.
      while (host.exec.getProcessInfo(pid).let { it != null && it.status != ProcessStatus.Stop && it.status != ProcessStatus.Dead }) {
        delay(500L)
      }
      change {
        entity[RunNodeEntity.statusAttr] = RunNodeStatus.aborted
      }

      output.send(Blob("${task.kind} #$pid terminated\r\n".encodeToByteArray()))
      processTerminated = true
    }

    createNodeDebugSession(
      entity,
      host,
      pid,
      NodeDebuggerOptions("localhost", thePort, "", isWindows(host.os)),
      scope
    ) {
      if (!processTerminated) {
        output.send(Blob("Disconnected from ${task.kind} #$pid\r\n".encodeToByteArray()))
      }
      change {
        delete(entity)
      }
      exitDetector.cancel()
      output.close()
    }
    // The second channel is closed at once, so it carries no data.
    return RunOutput(entity, ExecApiProcess(output, Channel<Blob>().also { it.close() }))
  }

  companion object : EntityType<NodeAttachLauncher>(NodeAttachLauncher::class, ::NodeAttachLauncher, RunTaskLauncher)
}
