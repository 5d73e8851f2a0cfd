/*
 * Keeps variable updates sent by the backend as durable entities, keyed by variable id and apart
 * from the variable entities themselves. Each update is tied to the suspension it arrived in, and
 * deleting that suspension deletes it.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import kotlinx.serialization.builtins.serializer

/**
 * A new presentation of a variable sent by the backend while suspended; a higher update number is newer.
 */
data class DebugVariableUpdateEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<DebugVariableUpdateEntity>(DebugVariableUpdateEntity::class, ::DebugVariableUpdateEntity) {
    /**
     * This is indexed and not unique, so several updates of one variable can exist side by side.
     * The update number tells them apart.
     */
    val debugVariableIdAttr = requiredValue("debugVariableId", DebugVariableId.serializer(), Indexing.INDEXED)
    val updateNumberAttr = requiredValue("updateNumber", Int.serializer())
    val presentationAttr = requiredValue("presentation", DebugVariablePresentation.serializer())
    val actionAttr = optionalValue("action", DebugVariableAction.serializer())
    val suspensionAttr = requiredRef<DebugSuspensionEntity>("suspension", RefFlags.CASCADE_DELETE_BY)
  }
}
