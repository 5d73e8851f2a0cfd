// Stand-in for the host's topology: a client (a frontend) connected to the workspace, by its route.
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.util.UID

data class ClientConnectionEntity(override val eid: EID) : Entity {
  val route: UID by routeAttr
  val presentableName: String? by presentableNameAttr

  companion object : DurableEntityType<ClientConnectionEntity>(ClientConnectionEntity::class, ::ClientConnectionEntity) {
    val routeAttr = requiredTransient<UID>("route")
    val presentableNameAttr = optionalTransient<String>("presentableName")
    val activeAttr = requiredTransient<Boolean>("active", defaultValue = { true })
  }
}
