/*
 * Defines a database entity that links one workspace to one Ideformer instance. Its properties
 * read through the references declared in the companion object.
 */
package fleet.ai.frontend.api.agent.ideformer

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.WorkspaceEntity

// Deleted together with its workspace; deleting it also deletes its instance.
internal data class RunningIdeformerProcessEntity(override val eid: Int) : Entity {
  val workspace: WorkspaceEntity by RunningIdeformerProcessEntity.workspace
  val instance: IdeformerInstanceEntity by RunningIdeformerProcessEntity.instance

  companion object : EntityType<RunningIdeformerProcessEntity>(RunningIdeformerProcessEntity::class, ::RunningIdeformerProcessEntity) {
    /**
     * UNIQUE allows at most one running-process entity per workspace.
     */
    val workspace = requiredRef<WorkspaceEntity>("workspace", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val instance = requiredRef<IdeformerInstanceEntity>("instance", RefFlags.CASCADE_DELETE)
  }
}
