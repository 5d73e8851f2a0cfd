package fleet.ssh.frontend

import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.RemoteFsdConnectionInput
import kotlinx.coroutines.flow.FlowCollector

// Maps a launcher result and its local tunnel port to the input for connecting through the tunnel.
internal class TunnelInputCollector(
  private val downstream: FlowCollector<RemoteFsdConnectionInput>,
) : FlowCollector<Pair<LauncherSuccess, Int>> {
  suspend override fun emit(value: Pair<LauncherSuccess, Int>) {
    val (launcherSuccess, tunnelPort) = value
    // A missing secret throws here and ends the collection. Port 50123 gives the address
    // "localhost:50123".
    downstream.emit(
      RemoteFsdConnectionInput(
        "localhost:${tunnelPort}",
        launcherSuccess.secret!!,
      )
    )
  }
}
