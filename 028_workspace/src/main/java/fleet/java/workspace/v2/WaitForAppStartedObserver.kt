package fleet.java.workspace.v2

import fleet.api.HostId
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.java.common.attachJvmDebuggerV2
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.workspace.run.api.v2.RegexpPtyOutputObserver

import kotlin.text.MatchResult
import kotlin.text.Regex

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal class WaitForAppStartedObserver(val launchStepEntity: LaunchStepEntity<*>, val hostId: HostId) : RegexpPtyOutputObserver(REGEX) {
  private var first = true

  /*
   we might find the same port multiple times from the output,
   attaching the debugger the first time that we find the `port`
   also, we need to not launch debug sessions on the old ports
  */
  private val seen = mutableSetOf<Int>()

  override suspend fun onMatch(match: MatchResult) {
    val port = match.groupValues[1].toInt()
    if (port in seen) return
    seen.add(port)

    val address = JvmDebugAddress(hostId, null, port)
    // The first new port creates the debug session. Each later new port attaches another debugger
    // to the same launch step.
    if (first) {
      change {
        val config = JvmDebugConfiguration(launchStepEntity.taskPresentation.title, address)
        createDebugSessionEntity(jvmDebuggerId, Json.encodeToJsonElement(config), launchStepEntity)
      }

      // This is cleared only after the change returns. If session creation throws, the next new
      // port tries again.
      first = false
    }
    else {
      change {
        attachJvmDebuggerV2(launchStepEntity, address)
      }
    }
  }


  companion object {
    /**
     * The trailing \D means a port only matches once a non-digit follows it, so output cut off
     * mid-number is not read as a shorter port.
     */
    private val REGEX = Regex("Listening for transport dt_socket at address: (\\d+)\\D")
  }
}
