// Stand-in for the host's file-system model: a project root of the workspace, shared by all clients.
package fleet.common.fs

import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class SharedProjectRootEntity(override val eid: EID) : Entity {
  val id: ProjectRootId by idAttr
  val fileAddress: FileAddress by fileAddressAttr
  /** The configurators the root is opened with. */
  val configurators: Set<ConfiguratorId> by configuratorsAttr
  val workspaceRootRelations: Set<SharedWorkspaceRootEntity> by workspaceRootRelationsAttr
  /** The backend label and the address: what tells this root from others. */
  val tag: Tag get() = Tag(this[labelAttr] ?: "", fileAddress)

  companion object : DurableEntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class, ::SharedProjectRootEntity) {
    val idAttr = requiredValue("id", ProjectRootId.serializer(), Indexing.UNIQUE)
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val labelAttr = optionalValue("label", String.serializer())
    val configuratorsAttr = Many<ConfiguratorId>("$namespace/configurators", Indexing.NOT_INDEXED, false, emptySet(), ConfiguratorId.serializer())
    val workspaceRootRelationsAttr = manyRef<SharedWorkspaceRootEntity>("workspaceRootRelations")
    val activeAttr = requiredValue("active", Boolean.serializer(), defaultValue = { false })
    val singleFileAttr = requiredValue("singleFile", Boolean.serializer(), defaultValue = { false })
  }
}
