// Stand-in for the host's run API: a run configuration made of a run task, in a project root.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.SharedProjectRootEntity

data class RunTaskConfigEntity(override val eid: EID) : RunConfigEntity {
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  companion object : EntityType<RunTaskConfigEntity>(RunTaskConfigEntity::class, ::RunTaskConfigEntity, RunConfigEntity) {
    val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity")
  }
}
