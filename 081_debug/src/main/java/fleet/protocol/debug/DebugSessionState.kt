package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * The state a debug session reports: running, suspended (at a breakpoint when breakpointId is set), or
 * terminated.
 */
@Serializable
sealed interface DebugSessionState {
  @Serializable
  data object Running : DebugSessionState

  @Serializable
  data class Suspended(
    val suspensionId: DebugSuspensionId,
    val breakpointId: DebugBreakpointId? = null,
  ) : DebugSessionState

  @Serializable
  data object Terminated : DebugSessionState
}
