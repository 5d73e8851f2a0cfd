package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * One stack (a thread, a coroutine) of a suspended program, as the backend reports it.
 */
@Serializable
data class DebugStack(
  val id: DebugStackId,
  val presentation: DebugStackPresentation,
)
