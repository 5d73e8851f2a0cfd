// Stand-in for the host's client of the workspace: its connection's traffic counters.
package fleet.common

import fleet.rpc.core.TransportStats
import kotlinx.coroutines.flow.MutableStateFlow

class FleetClient {
  val stats: MutableStateFlow<TransportStats> = MutableStateFlow(TransportStats())
}
