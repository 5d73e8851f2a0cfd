/*
 * Stores a watch evaluated in one stack frame as a durable database entity that points at both its
 * watch and its frame. Deleting either of those deletes this entity too, through
 * CASCADE_DELETE_BY.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugValuePresentation

/**
 * A watch evaluated in one stack frame; its value comes as child variables.
 */
data class BoundDebugWatchEntity(override val eid: EID) : DebugEntity {
  /**
   * This is always null, so a bound watch shows no value of its own through DebugEntity.
   */
  override val valuePresentation: DebugValuePresentation? get() = null

  companion object : DurableEntityType<BoundDebugWatchEntity>(BoundDebugWatchEntity::class,
                                                              ::BoundDebugWatchEntity,
                                                              DebugEntity) {
    val debugWatchEntityAttr = requiredRef<DebugWatchEntity>("debugWatchEntity", RefFlags.CASCADE_DELETE_BY)
    val frameAttr = requiredRef<DebugStackFrameEntity>("frame", RefFlags.CASCADE_DELETE_BY)
  }
}
