// Stand-in for the host's file-system model: a folder opened as a root of the workspace, shared by all clients.
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

data class SharedWorkspaceRootEntity(override val eid: EID) : Entity {
  val dirAddress: FileAddress by dirAddressAttr

  /** The root as the user sees it: its folder's name. */
  val presentableName: String get() = dirAddress.path.name

  /** Whether the user sees the root in the workspace; this host hides none. */
  fun isVisibleToUserTransient(): Boolean = true

  companion object : DurableEntityType<SharedWorkspaceRootEntity>(SharedWorkspaceRootEntity::class, ::SharedWorkspaceRootEntity) {
    val dirAddressAttr = requiredValue("dirAddress", FileAddress.serializer(), Indexing.UNIQUE)
  }
}
