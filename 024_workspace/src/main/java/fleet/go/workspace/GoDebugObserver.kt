/*
 * Watches a launch step's PTY output for the debugger's listening line. It creates one debug
 * session entity per distinct port, addressed by host and port.
 */
package fleet.go.workspace

import fleet.api.HostId
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.go.protocol.GoDebuggerAddress
import fleet.go.protocol.goDebuggerId
import fleet.kernel.change
import fleet.workspace.run.api.v2.RegexpPtyOutputObserver
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlinx.serialization.json.Json

class GoDebugObserver(val launchStepEntity: LaunchStepEntity<*>, val hostId: HostId) : RegexpPtyOutputObserver(REGEX) {
  companion object {
    private val REGEX = Regex("API server listening at: .+:(\\d+)\\D")
  }

  /**
   * Ports already handled by this observer instance; add returns false for repeats, which skips
   * duplicate sessions.
   */
  private val seen = mutableSetOf<Int>()

  override suspend fun onMatch(match: MatchResult) {
    val port = match.groupValues[1].toInt()
    // create a debug session only once per port
    if (seen.add(port)) {
      change {
        createDebugSessionEntity(
          goDebuggerId,
          Json.encodeToJsonElement(GoDebuggerAddress.serializer(), GoDebuggerAddress(hostId, port)),
          launchStepEntity
        )
      }
    }
  }
}
