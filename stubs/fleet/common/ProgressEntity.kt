// Stand-in for the host's status bar: the progresses of the tasks that run, kept while they run.
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.BackendProgress

data class ProgressEntity(override val eid: EID) : Entity {
  val progresses: List<BackendProgress>? by progressesAttr

  companion object : EntityType<ProgressEntity>(ProgressEntity::class, ::ProgressEntity) {
    val progressesAttr = optionalTransient<List<BackendProgress>>("progresses")
  }
}
