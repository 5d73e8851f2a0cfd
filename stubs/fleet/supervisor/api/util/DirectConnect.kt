// Stand-in for the host's supervisor utilities: connecting this client to a workspace ship that listens at host:port.
// The host's workspace connection is not part of this build, so connecting fails here.
package fleet.supervisor.api.util

import fleet.api.WorkspaceId
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

suspend fun directConnectToWorkspace(
  host: String,
  port: Int,
  secret: String,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  workspaceId: WorkspaceId,
  isHostedProject: Boolean,
  handler: suspend CoroutineScope.(ShipHandle) -> Unit,
): Unit = throw UnsupportedOperationException("no workspace connection in this build: $shipId at $host:$port")
