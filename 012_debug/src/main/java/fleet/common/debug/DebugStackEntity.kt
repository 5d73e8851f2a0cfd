/*
 * Declares the durable entity for one stack of a debug suspension, registered as a
 * DebugValueEntity. Its properties read the attributes defined in the companion object.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation

data class DebugStackEntity(override val eid: EID) : DebugValueEntity {
  val debugStackId: DebugStackId by DebugStackIdAttr
  val suspension: DebugSuspensionEntity by SuspensionAttr
  val presentation: DebugStackPresentation by PresentationAttr
  /**
   * Unlike sessions and suspensions, a stack exposes a non-null presentation by forwarding the
   * stored one.
   */
  override val valuePresentation: DebugStackPresentation get() = presentation

  companion object : DurableEntityType<DebugStackEntity>(DebugStackEntity::class,
                                                         ::DebugStackEntity,
                                                         DebugValueEntity) {
    internal val DebugStackIdAttr = requiredValue("debugStackId", DebugStackId.serializer(), Indexing.UNIQUE)
    /**
     * CASCADE_DELETE_BY ties this stack to its suspension, so deleting the suspension deletes the
     * stack too.
     */
    internal val SuspensionAttr = requiredRef<DebugSuspensionEntity>("suspension", RefFlags.CASCADE_DELETE_BY)
    internal val PresentationAttr = requiredValue("presentation", DebugStackPresentation.serializer())
  }
}
