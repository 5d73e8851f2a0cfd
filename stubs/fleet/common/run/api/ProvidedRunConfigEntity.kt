// Stand-in for the host's run API: a run configuration that a backend provides for a project root.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.SharedProjectRootEntity

data class ProvidedRunConfigEntity(override val eid: EID) : RunConfigEntity {
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  companion object : EntityType<ProvidedRunConfigEntity>(ProvidedRunConfigEntity::class, ::ProvidedRunConfigEntity, RunConfigEntity) {
    val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity")
  }
}
