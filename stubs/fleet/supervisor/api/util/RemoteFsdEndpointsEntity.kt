// Stand-in for the host's supervisor utilities: the endpoints of a remote file-system server, following the local tunnel port that leads to it.
package fleet.supervisor.api.util

import kotlinx.coroutines.flow.StateFlow

class RemoteFsdEndpointsEntity private constructor(val tunnelPortFlow: StateFlow<Pair<LauncherSuccess, Int>?>) {
  /** The addresses the server is reached at now ("localhost:port"); none while no tunnel port is bound. */
  val endpoints: List<String> get() = listOfNotNull(tunnelPortFlow.value?.let { "localhost:${it.second}" })

  companion object {
    fun new(tunnelPortFlow: StateFlow<Pair<LauncherSuccess, Int>?>): RemoteFsdEndpointsEntity = RemoteFsdEndpointsEntity(tunnelPortFlow)
  }
}
