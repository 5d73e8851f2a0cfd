/*
 * Wraps a UID as a serializable identifier for one debugger stack frame.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackFrameId(
  val id: UID,
)
