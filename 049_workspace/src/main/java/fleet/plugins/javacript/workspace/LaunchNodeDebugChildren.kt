/*
 * Starts two coroutines in the caller's scope that share one channel of Node debugger options: one
 * watches ports of the main process's children and gets the channel, the other creates child debug
 * sessions from it with the anchor and port map.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchNodeDebugChildren(
  mainProcessPid: Int,
  host: Host,
  childrenChannel: Channel<NodeDebuggerOptions>,
  anchor: Entity,
  sessionByPort: MutableStateFlow<Map<Int, DebugSessionEntity>>,
): Job {
  // This Job is not kept, so only cancelling the enclosing scope stops the watcher.
  launch {
    watchChildProcessPorts(
      mainProcessPid,
      host,
      childrenChannel
    )
  }
  val trackDebugSessionsJob = launch {
    createChildDebugSessions(
      anchor,
      childrenChannel,
      sessionByPort
    )
  }
  // Cancelling the returned job stops session tracking but leaves the watcher running.
  return trackDebugSessionsJob
}
