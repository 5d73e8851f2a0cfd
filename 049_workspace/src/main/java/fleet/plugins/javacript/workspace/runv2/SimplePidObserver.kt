/*
 * Watches the processes started for a launch step and attaches a Node debug session to the newest
 * one once it exposes a port. Construction starts a saga bound to the launch step, which resolves
 * the host and then, while the step's status is not terminal, polls the last process in
 * processState every 500 ms. The terminal output callbacks are empty, so PTY text plays no part.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.HostId
import fleet.api.isWindows
import fleet.common.run.api.PtyCommand
import fleet.common.run.api.isTerminal
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.saga
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kernel.withCondition
import fleet.plugins.javacript.workspace.NodeDebugSession
import fleet.plugins.javacript.workspace.createNodeDebugSession
import fleet.plugins.javacript.workspace.getNodeProcessPorts
import fleet.workspace.run.api.pty.PtyProcessInfo
import fleet.workspace.run.api.v2.PtyOutputObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive

internal class SimplePidObserver(
    val launchStepEntity: LaunchStepEntity<*>,
    val processState: StateFlow<List<PtyProcessInfo>>,
    val url: String?,
    val coroutineScope: CoroutineScope,
    val hostId: HostId,
) : PtyOutputObserver {
    override suspend fun appendHistory(line: PtyCommand.AppendHistory) {
    }

    override suspend fun updateScreen(screen: PtyCommand.UpdateScreen) {
    }

    init {
        coroutineScope.saga(launchStepEntity) {
            // Host lookup is retried until it gives non-null or the 1000 timeout passes; the host
            // is needed both for the port lookup and for the session options.
            val fsHost = waitForNotNullWithTimeout(1000) {
                Host.lookup(hostId)
            }

            withCondition({ !launchStepEntity.status.isTerminal }) {
                // transformLatest cancels polling of the previous process each time processState
                // emits, so only the latest last process is polled.
                processState.map { it.lastOrNull() }.filterNotNull().transformLatest { procInfo ->
                    coroutineScope {
                        // Poll the latest process until it exposes a debug port
                        while (isActive) {
                            val ports = getNodeProcessPorts(fsHost, procInfo.pid)
                            if (ports.isNotEmpty()) {
                                // The session takes the first reported port and the observer's own
                                // scope, so it outlives this polling block, which ends at the
                                // break below.
                                emit(createNodeDebugSession(
                                    anchor = launchStepEntity,
                                    host = fsHost,
                                    mainProcessPid = procInfo.pid,
                                    mainOptions = NodeDebuggerOptions(
                                        port = ports.first().toInt(),
                                        remote = fsHost.os.isWindows,
                                        url = url,
                                    ),
                                    coroutineScope = this@SimplePidObserver.coroutineScope,
                                ){})
                                break
                            } else {
                                // Emitting null on each miss lets take(100) count attempts. After
                                // 100 misses, about 50 seconds of delays, firstOrNull returns null
                                // and polling stops.
                                emit(null)
                                delay(500)
                            }
                        }
                    }
                }.take(100).firstOrNull {
                    it != null
                }
            }
        }
    }
}
