/*
 * Wraps watchChildProcessPorts as a suspend function of a CoroutineScope, passing it the main
 * process pid, the host and the NodeDebuggerOptions channel it was built with.
 */
package fleet.plugins.javacript.workspace

import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

private class WatchChildPortsTask(
  private val mainProcessPid: Int,
  private val host: Host,
  private val childrenChannel: Channel<NodeDebuggerOptions>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    watchChildProcessPorts(mainProcessPid, host, childrenChannel)
  }
}
