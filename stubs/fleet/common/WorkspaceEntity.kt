// Stand-in for the host's workspace: the one open workspace and the host its files live on.
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId

data class WorkspaceEntity(override val eid: EID) : Entity {
  val workspaceHostId: HostId? by workspaceHostIdAttr

  companion object : EntityType<WorkspaceEntity>(WorkspaceEntity::class, ::WorkspaceEntity) {
    val workspaceHostIdAttr = optionalValue("workspaceHostId", HostId.serializer())
  }
}
