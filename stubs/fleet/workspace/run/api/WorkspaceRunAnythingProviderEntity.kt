// Stand-in for the host's run API: a "run anything" provider that a plug-in registers, by its id.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.RunAnythingProviderId

data class WorkspaceRunAnythingProviderEntity(override val eid: EID) : Entity {
  val id: RunAnythingProviderId by idAttr
  val provider: WorkspaceRunAnythingProvider by providerAttr

  companion object : EntityType<WorkspaceRunAnythingProviderEntity>(WorkspaceRunAnythingProviderEntity::class, ::WorkspaceRunAnythingProviderEntity) {
    val idAttr = requiredValue("id", RunAnythingProviderId.serializer())
    val providerAttr = requiredTransient<WorkspaceRunAnythingProvider>("provider")
  }
}
