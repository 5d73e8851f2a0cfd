/*
 * Stores one variable as a durable entity. It holds its id, its frame, an optional parent, an
 * optional action, its presentation and an optional evaluation time. Deleting the frame deletes
 * the variable, and so does deleting the parent when there is one.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import kotlinx.serialization.builtins.serializer

/**
 * A variable of a stack frame; a nested one has the variable or watch it belongs to as its parent.
 */
data class DebugVariableEntity(override val eid: EID) : DebugValueEntity {
  /**
   * The parent is typed as any DebugEntity, so it may be a variable, a watch or another debug
   * entity. It is null for a variable that hangs directly off its frame.
   */
  val parent: DebugEntity? by parentAttr
  val presentation: DebugVariablePresentation by presentationAttr
  val evaluationElapsedTime: Long? by evaluationElapsedTimeAttr
  override val valuePresentation: DebugVariablePresentation get() = presentation

  companion object : DurableEntityType<DebugVariableEntity>(DebugVariableEntity::class,
                                                            ::DebugVariableEntity,
                                                            DebugValueEntity) {
    /**
     * This is INDEXED rather than UNIQUE, so several variable entities may carry one
     * DebugVariableId, and a lookup by id may find more than one.
     */
    val debugVariableIdAttr = requiredValue("debugVariableId", DebugVariableId.serializer(), Indexing.INDEXED)
    val frameAttr = requiredRef<DebugStackFrameEntity>("frame", RefFlags.CASCADE_DELETE_BY)
    /**
     * Through CASCADE_DELETE_BY, deleting the parent also deletes the whole subtree of nested
     * variables under it.
     */
    val parentAttr = optionalRef<DebugEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    val actionAttr = optionalValue("action", DebugVariableAction.serializer())
    val presentationAttr = requiredValue("presentation", DebugVariablePresentation.serializer())
    val evaluationElapsedTimeAttr = optionalValue("evaluationElapsedTime", Long.serializer())
  }
}
