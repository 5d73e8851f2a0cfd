// Stand-in for the host's topology: an endpoint (a process) of the topology that serves service providers, by its route.
package fleet.common.topology

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.api.HostId
import fleet.frontend.localHostId
import fleet.kernel.SharedChange
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class TopologyEndpointEntity(override val eid: EID) : Entity {
  val route: UID by routeAttr

  /** The endpoint's process: here, this one. */
  val processId: UID get() = UID(ProcessHandle.current().pid().toString())

  /** The host the endpoint's process runs on: here, this machine. */
  val runningOnHostId: HostId get() = localHostId

  val presentableName: String get() = route.id

  companion object : DurableEntityType<TopologyEndpointEntity>(TopologyEndpointEntity::class, ::TopologyEndpointEntity) {
    val routeAttr = requiredValue("route", UID.serializer(), Indexing.UNIQUE)

    /** This process's endpoint, which serves every provider here; made on first use. */
    internal fun local(): TopologyEndpointEntity =
      routeAttr.entity(UID("local")) ?: DB.current.change(SharedChange) { upsert(routeAttr, UID("local")) }
  }
}
