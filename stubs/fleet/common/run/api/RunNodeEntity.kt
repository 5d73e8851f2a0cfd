// Stand-in for the host's run API: a node of a run's tree, with its title and status.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class RunNodeEntity(override val eid: EID) : Entity {
  val title: String by titleAttr
  val status: RunNodeStatus by statusAttr
  val parent: RunNodeEntity? by parentAttr

  companion object : DurableEntityType<RunNodeEntity>(RunNodeEntity::class, ::RunNodeEntity) {
    val titleAttr = requiredValue("title", String.serializer())
    val statusAttr = requiredValue("status", RunNodeStatus.serializer())
    val parentAttr = optionalRef<RunNodeEntity>("parent")
  }
}
