/*
 * Watches process output for inspector WebSocket URLs and opens one Node debug session per run.
 * Each further distinct port is sent to that session as a child target.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.HostId
import fleet.api.isWindows
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.waitForNotNullWithTimeout
import fleet.plugins.javacript.workspace.NodeDebugSession
import fleet.plugins.javacript.workspace.createNodeDebugSession
import fleet.workspace.run.api.pty.PtyProcessInfo
import fleet.workspace.run.api.v2.RegexpPtyOutputObserver

import kotlin.text.MatchResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

internal class NodeDebugOutputObserver(val launchStepEntity: LaunchStepEntity<*>, val processState: StateFlow<List<PtyProcessInfo>>, val url: String?, val coroutineScope: CoroutineScope, val hostId: HostId) : RegexpPtyOutputObserver(REGEX) {
  private var session: NodeDebugSession? = null
  private var mainProcessPid: Int? = null
  private val seen = mutableSetOf<Int>() // ports that have already been handled

  override suspend fun onMatch(match: MatchResult) {
    if (mainProcessPid == null) {
      // This runs once, on the first match: it waits for the process list to be non-empty and
      // takes the last entry's pid as the session's main process.
      mainProcessPid = processState.first { it.isNotEmpty() }.last().pid
    }
    val fsHost = waitForNotNullWithTimeout(1000L) { Host.lookup(hostId) }
    val host = match.groupValues[1]
    // The port group is optional in the pattern, so a URL without a port yields an empty group and
    // is ignored.
    val port = match.groupValues[2].toIntOrNull() ?: return
    val path = match.groupValues[3]
    // Each port is handled once, so a URL that is printed again does not open a second session.
    if (port in seen) return
    seen += port
    val options = NodeDebuggerOptions(host, port, path, isWindows(fsHost.os), browserUrl = url)
    val session = this@NodeDebugOutputObserver.session
    if (session == null) {
      this@NodeDebugOutputObserver.session = createNodeDebugSession(launchStepEntity, fsHost, mainProcessPid!!, options, coroutineScope) {}
    }
    else {
      session.childrenChannel.send(options)
    }
  }

  companion object {
    // Matches a ws:// inspector URL: host (name or bracketed IPv6), optional port and optional path
    private val REGEX = """\bws://(\[[0-9a-fA-F:]+]|[\w.-]+):?(\d+)?(?:/([\w\-./]*))?\b""".toRegex()
  }
}
