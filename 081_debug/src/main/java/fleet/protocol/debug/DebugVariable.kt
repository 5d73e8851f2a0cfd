/*
 * A serializable debug variable with its id, idx, optional action, presentation, and an elapsed
 * time that defaults to null.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebugVariable(
  val id: DebugVariableId,
  val idx: Int,
  val action: DebugVariableAction?,
  val presentation: DebugVariablePresentation,
  val elapsedTimeMs: Long? = null,
)
