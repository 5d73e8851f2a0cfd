/*
 * Serializable message carrying one debug variable's numbered new presentation; the action is
 * optional and defaults to null when omitted.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebugVariableUpdate(
   val debugVariableId: DebugVariableId,
   val updateNumber: Int,
   val presentation: DebugVariablePresentation,
   val action: DebugVariableAction? = null,
)
