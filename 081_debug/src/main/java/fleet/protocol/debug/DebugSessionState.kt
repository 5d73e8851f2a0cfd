package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * The state a debug session reports: suspended, at a breakpoint when breakpointId is set.
 */
@Serializable
sealed interface DebugSessionState {
  @Serializable
  data class Suspended(
    val suspensionId: DebugSuspensionId,
    val breakpointId: DebugBreakpointId? = null,
  ) : DebugSessionState
}
