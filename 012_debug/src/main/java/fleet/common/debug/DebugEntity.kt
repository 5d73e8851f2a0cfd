package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.protocol.debug.DebugValuePresentation

/**
 * An entity of the debugger's tree (session, suspension, stack, frame, variable, watch) whose children
 * are fetched from the backend on demand.
 */
interface DebugEntity : Entity {
  val childrenSyncState: ChildrenSyncState
    get() = this[childrenSyncStateAttr]

  val valuePresentation: DebugValuePresentation?

  companion object : Mixin<DebugEntity>(DebugEntity::class) {
    val childrenSyncStateAttr = requiredValue("childrenSyncState", ChildrenSyncState.serializer())
  }
}
