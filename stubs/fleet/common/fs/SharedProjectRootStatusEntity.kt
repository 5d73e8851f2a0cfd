// Stand-in for the host's file-system model: how far a backend got with opening a project root.
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.ProjectRootStatus
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType

data class SharedProjectRootStatusEntity(override val eid: EID) : Entity {
  val root: SharedProjectRootEntity by rootAttr
  val status: ProjectRootStatus by statusAttr

  companion object : DurableEntityType<SharedProjectRootStatusEntity>(SharedProjectRootStatusEntity::class, ::SharedProjectRootStatusEntity) {
    val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
    val statusAttr = requiredTransient<ProjectRootStatus>("status")
    /** The service provider (backend) whose status this is. */
    val providerAttr = requiredRef<ServiceProviderEntity>("provider")
  }
}
