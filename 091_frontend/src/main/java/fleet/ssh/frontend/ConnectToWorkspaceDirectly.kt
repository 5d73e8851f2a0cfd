/*
 * Reports SSH as opened, then runs body with the ship handle while a launched coroutine awaits the
 * ship, forwards the agent parameter when set, and sends each tunnel port as its connection
 * address.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.Pair

internal suspend fun CoroutineScope.connectToWorkspaceDirectly(
  shipHandle: ShipHandle,
  hostParams: Query<SshHostParams>,
  sshConnection: FleetSshConnection,
  tunnelPortFlow: StateFlow<Pair<Unit, Int>?>,
  shipId: ShipId,
  localhost: String,
  secret: String,
  body: suspend CoroutineScope.(ShipHandle) -> Unit,
) {
  reportSshOpened(hostParams.first(), SshReports.SshStatus.SUCCESS)
  launch {
    val ship = shipHandle.await()
    sshConnection.forwardSshAgentParameter?.also { ship.perform("forwardSshAgent", mapOf("parameter" to it)) }
    // StateFlow emits its current value first, so a port that is already known is sent at once;
    // later ports re-point the ship, using only the pair's second element.
    tunnelPortFlow.filterNotNull().collect { newPort ->
      SshHostSupervisor.logger.info("Updating ship $shipId local port to $newPort")
      ship.perform("updateConnection", mapOf("address" to "$localhost:${newPort.second}", "secret" to secret))
    }
  }.use {
    body(shipHandle)
  }
}
