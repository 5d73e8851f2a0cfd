package fleet.protocol.debug

import fleet.api.Location
import kotlinx.serialization.Serializable

/**
 * One frame of a stack: where it stands in the source (null when unknown) and whether the debugger can
 * drop it.
 */
@Serializable
data class DebugStackFrame(
  val id: DebugStackFrameId,
  val position: Location?,
  val presentation: DebugStackFramePresentation,
  val canBeDropped: Boolean = false,
)
