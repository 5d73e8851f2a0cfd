// Stand-in for the host's run API: one launch of tasks, with its context.
package fleet.common.run.api.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.kernel.byUidOrNull
import fleet.util.UID

data class LaunchEntity(override val eid: EID) : Entity {
  val context: LaunchContext by contextAttr

  companion object : DurableEntityType<LaunchEntity>(LaunchEntity::class, ::LaunchEntity) {
    val contextAttr = requiredTransient<LaunchContext>("context")

    fun byUID(uid: UID): LaunchEntity? = byUidOrNull(uid)
  }
}
