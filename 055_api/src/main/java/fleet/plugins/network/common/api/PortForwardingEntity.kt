/*
 * Defines a durable database entity for one port forwarding, identified by a unique (port, host)
 * pair. Both getters read that single pair attribute.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.get
import fleet.api.HostId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

data class PortForwardingEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<PortForwardingEntity>(PortForwardingEntity::class, ::PortForwardingEntity) {
    /**
     * With unique indexing, at most one entity holds a given pair such as (8080, hostA), so an
     * upsert on it finds that entity rather than adding another.
     */
    val indexAttr = requiredValue("index",
      PairSerializer(Int.serializer(), HostId.serializer()),
      indexing = Indexing.UNIQUE)
  }

  val fromPort: Int
    get() = this[PortForwardingEntity.indexAttr].first

  val fromHostId: HostId
    get() = this[PortForwardingEntity.indexAttr].second
}
