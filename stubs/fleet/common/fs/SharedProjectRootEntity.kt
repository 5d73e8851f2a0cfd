// Stand-in for the host's file-system model: a project root of the workspace, shared by all clients.
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.DurableEntityType

data class SharedProjectRootEntity(override val eid: EID) : Entity {
  val id: ProjectRootId by idAttr
  val fileAddress: FileAddress by fileAddressAttr

  companion object : DurableEntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class, ::SharedProjectRootEntity) {
    val idAttr = requiredValue("id", ProjectRootId.serializer(), Indexing.UNIQUE)
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
  }
}
