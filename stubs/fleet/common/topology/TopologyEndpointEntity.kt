// Stand-in for the host's topology: an endpoint (a process) of the topology that serves service providers, by its route.
package fleet.common.topology

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedChange
import kotlinx.serialization.builtins.serializer

data class TopologyEndpointEntity(override val eid: EID) : Entity {
  val route: String by routeAttr

  companion object : DurableEntityType<TopologyEndpointEntity>(TopologyEndpointEntity::class, ::TopologyEndpointEntity) {
    val routeAttr = requiredValue("route", String.serializer(), Indexing.UNIQUE)

    /** This process's endpoint, which serves every provider here; made on first use. */
    internal fun local(): TopologyEndpointEntity =
      routeAttr.entity("local") ?: DB.current.change(SharedChange) { upsert(routeAttr, "local") }
  }
}
