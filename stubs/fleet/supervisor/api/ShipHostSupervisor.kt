// Stand-in for the host's ship supervisor API: supervises hosts of id H (with parameters HP) and the ships (parameters SP) on them.
package fleet.supervisor.api

import fleet.kernel.rete.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

interface ShipHostSupervisor<H, HP, SP> {
  val key: SupervisorKey
  val hostIdSerializer: KSerializer<H>
  val hostParamsSerializer: KSerializer<HP>
  val shipParamsSerializer: KSerializer<SP>

  /** Supervises [hostId] for as long as it is used: [hostShips] hosts the ships on it and returns when that ends. */
  suspend fun SuperviseHostScope.supervise(hostId: H, hostParams: Query<HP>, hostShips: suspend CoroutineScope.(ShipsHost<SP>) -> Unit)
}
