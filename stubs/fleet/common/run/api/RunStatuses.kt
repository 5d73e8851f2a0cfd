// Stand-in for the host's run API: whether a run node's status is still running or has ended; stopping a run.
package fleet.common.run.api

import fleet.kernel.change

fun RunNodeStatus.isRunning(): Boolean = this is RunNodeStatus.Running

@JvmName("isTerminalStatus")
fun RunNodeStatus.isTerminal(): Boolean = !isRunning()

val RunNodeStatus.isTerminal: Boolean get() = isTerminal()

@JvmName("isTerminalOf")
fun isTerminal(status: RunNodeStatus): Boolean = status.isTerminal()

/** Marks the node's run as stopped. */
suspend fun RunNodeEntity.setStatusToStopped() {
  change { this@setStatusToStopped[RunNodeEntity.statusAttr] = RunNodeStatus.Aborted }
}
