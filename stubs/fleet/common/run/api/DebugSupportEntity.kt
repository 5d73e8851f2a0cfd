// Stand-in for the host's run API: marks a task type whose tasks may run under the debugger.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.TaskType

data class DebugSupportEntity(override val eid: EID) : Entity {
  val type: TaskType by typeAttr

  companion object : EntityType<DebugSupportEntity>(DebugSupportEntity::class, ::DebugSupportEntity) {
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}
