// Stand-in for the host's run API: a run configuration (of a task type) that a person runs; its kinds follow.
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.protocol.run.TaskType

interface RunConfigEntity : Entity {
  val type: TaskType get() = this[typeAttr]

  companion object : Mixin<RunConfigEntity>(RunConfigEntity::class) {
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}
