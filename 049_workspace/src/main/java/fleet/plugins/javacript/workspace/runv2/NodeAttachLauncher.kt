/*
 * Registers a task launcher that attaches a Node debugger to a process that is already running on
 * a host. It resolves the host, then finds the process's open port. On Unix it can send SIGUSR1
 * and poll again. A child coroutine writes the outcome to the task's PTY output and starts a
 * watcher that checks the process every 500 ms. It then runs the debug session, while the launcher
 * itself waits on the completion signal.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.ExitStatus
import fleet.api.ProcessStatus
import fleet.api.exec.processOutput
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNullWithTimeout
import fleet.plugins.javacript.workspace.createNodeDebugSession
import fleet.plugins.javacript.workspace.getNodeProcessPorts
import fleet.plugins.javascript.common.runv2.NodeAttachLauncherParams
import fleet.plugins.javascript.common.runv2.nodeAttachLauncherId
import fleet.util.async.use
import fleet.workspace.run.api.v2.FinishReason
import fleet.workspace.run.api.v2.taskLauncher
import fleet.workspace.run.api.v2.withPTYOutput
import fleet.workspace.run.api.v2.internal.withPrinter
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal fun ContributionScope.nodeAttachLauncher() {
  taskLauncher(nodeAttachLauncherId) { params: TaskLauncherParams<NodeAttachLauncherParams> ->
    val launcherParams = params.launcherParams
    // Host.lookup is retried until it returns a host or the 1000 timeout of
    // waitForNotNullWithTimeout runs out.
    val host = waitForNotNullWithTimeout(1000) {
      Host.lookup(launcherParams.hostId)
    }
    // Only a single found port is kept: zero ports or several ports both leave port null and lead
    // to the failure message below.
    val port = run {
      val job = getNodeProcessPorts(host, launcherParams.pid).takeIf { it.isNotEmpty() }
      if (job != null) return@run job
      // Without open ports, only Unix hosts with trySigUsr1 set get a retry; every other host
      // gives up at once.
      if (!host.os.isUnix() || !launcherParams.trySigUsr1) return@run null
      host.exec.processOutput("kill", "-SIGUSR1", launcherParams.pid.toString())
      // poll a few times for the ports opened after the signal
      (1..5).asFlow().map {
        getNodeProcessPorts(host, launcherParams.pid).also {
          if (it.isEmpty()) delay(200)
        }
      }.firstOrNull { it.isNotEmpty() }
    }?.singleOrNull()


    launch {
      withPTYOutput {
        withPrinter { printer ->
          if (port == null) {
            printer.appendStderr("Failed to attach to process #${launcherParams.pid}. No open ports to connect to.")
            statusHandler.finish(FinishReason.Exit(ExitStatus.Other))
            return@withPrinter
          }

          printer.appendStdout("Connected to process #${launcherParams.pid}, port $port.\n")
          // Shared by the watcher and the disconnect callback, so "Disconnected" is not printed
          // after the watcher has already reported termination.
          val alive = MutableStateFlow(true)

          val monitor = launch {
            while (isActive) {
              delay(500)
              val process = host.exec.getProcessInfo(launcherParams.pid)
              // Missing process info, Stop and Dead all count as the process having ended.
              if (process == null || process.status == ProcessStatus.Stop || process.status == ProcessStatus.Dead) {
                alive.value = false
                printer.appendStdout("process #${launcherParams.pid} terminated\n")
                break
              }
            }
          }

          // The watcher job is wrapped around the session call, which binds its lifetime to that
          // call.
          monitor.use {
            createNodeDebugSession(launchStepEntity, host, launcherParams.pid, NodeDebuggerOptions("localhost", port, "", host.os.isWindows()), this) {
              if (alive.value) {
                printer.appendStdout("Disconnected from process #${launcherParams.pid}\n")
              }
            }
          }
        }
      }
    }.use { completionSignal.join() }
  }
}
