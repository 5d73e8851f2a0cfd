/*
 * Stores one stack frame of a debug stack as a durable entity. It holds the frame's id, its stack,
 * an optional source position, its presentation and whether it can be dropped. Deleting the stack
 * deletes the frame.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.Location
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import kotlinx.serialization.builtins.serializer

data class DebugStackFrameEntity(override val eid: EID) : DebugValueEntity {
  val presentation: DebugStackFramePresentation by presentationAttr
  /**
   * This returns the same object as presentation, typed as the frame presentation, so the generic
   * DebugEntity accessor gives it too.
   */
  override val valuePresentation: DebugStackFramePresentation get() = presentation

  companion object : DurableEntityType<DebugStackFrameEntity>(DebugStackFrameEntity::class,
                                                              ::DebugStackFrameEntity,
                                                              DebugValueEntity) {
    /**
     * Indexing.UNIQUE means no two frame entities can hold the same DebugStackFrameId.
     */
    val debugStackFrameIdAttr = requiredValue("debugStackFrameId", DebugStackFrameId.serializer(), Indexing.UNIQUE)
    val stackAttr = requiredRef<DebugStackEntity>("stack", RefFlags.CASCADE_DELETE_BY)
    /**
     * This is optional, because a frame may have no source location.
     */
    val positionAttr = optionalValue("position", Location.serializer())
    val presentationAttr = requiredValue("presentation", DebugStackFramePresentation.serializer())
    val canBeDroppedAttr = requiredValue("canBeDropped", Boolean.serializer())
  }
}
