// Stand-in for the host's backend model: a folder of an external library (one a project depends on, not its own).
package fleet.common.backend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

data class ExternalLibraryRootEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by fileAddressAttr

  companion object : DurableEntityType<ExternalLibraryRootEntity>(ExternalLibraryRootEntity::class, ::ExternalLibraryRootEntity) {
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
  }
}
