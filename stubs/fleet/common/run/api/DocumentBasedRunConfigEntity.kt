// Stand-in for the host's run API: a run configuration written in a project's run configuration file (`<project>/.fleet/run.json`).
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

data class DocumentBasedRunConfigEntity(override val eid: EID) : RunConfigEntity {
  val fileAddress: FileAddress by fileAddressAttr

  companion object : EntityType<DocumentBasedRunConfigEntity>(DocumentBasedRunConfigEntity::class, ::DocumentBasedRunConfigEntity, RunConfigEntity) {
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer())
  }
}
