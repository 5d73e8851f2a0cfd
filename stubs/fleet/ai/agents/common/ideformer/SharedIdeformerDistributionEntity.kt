// Stand-in for the host's AI agents: the ideformer distribution that a workspace shares, by its executable's address.
package fleet.ai.agents.common.ideformer

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.common.WorkspaceEntity

data class SharedIdeformerDistributionEntity(override val eid: EID) : Entity {
  val address: FileAddress by SharedIdeformerDistributionEntity.address
  val workspace: WorkspaceEntity by SharedIdeformerDistributionEntity.workspace

  companion object : EntityType<SharedIdeformerDistributionEntity>(SharedIdeformerDistributionEntity::class, ::SharedIdeformerDistributionEntity) {
    val address = requiredValue("address", FileAddress.serializer())
    val workspace = requiredRef<WorkspaceEntity>("workspace")
  }
}
