// Stand-in for the host's run API: the request that started a run, tied to the root node of the run's tree.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.protocol.run.RunTask
import kotlinx.serialization.builtins.serializer

data class RunTaskRequestEntity(override val eid: EID) : Entity {
  val runNode: RunNodeEntity by runNodeAttr
  val runTask: RunTask? by runTaskAttr
  val isHidden: Boolean by isHiddenAttr

  companion object : DurableEntityType<RunTaskRequestEntity>(RunTaskRequestEntity::class, ::RunTaskRequestEntity) {
    val runNodeAttr = requiredRef<RunNodeEntity>("runNode", RefFlags.UNIQUE)
    val runTaskAttr = optionalValue("runTask", RunTask.serializer())
    val isHiddenAttr = requiredValue("isHidden", Boolean.serializer())
  }
}
