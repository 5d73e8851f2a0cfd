package fleet.plugins.network.frontend.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId
import kotlinx.serialization.builtins.serializer

/**
 * A port of a host forwarded to a port on this machine, as the network dashboard lists it.
 */
data class VisibleTcpProxyEntity(override val eid: EID) : Entity {
  val fromHostId: HostId by fromHostIdAttr
  val fromPort: Int by fromPortAttr
  val toPort: Int by toPortAttr

  companion object : EntityType<VisibleTcpProxyEntity>(VisibleTcpProxyEntity::class, ::VisibleTcpProxyEntity) {
    val fromHostIdAttr = requiredValue("fromHostId", HostId.serializer())
    val fromPortAttr = requiredValue("fromPort", Int.serializer())
    val toPortAttr = requiredValue("toPort", Int.serializer())
  }
}
