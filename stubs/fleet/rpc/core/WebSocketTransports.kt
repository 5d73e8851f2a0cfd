// Stand-in for the host RPC's web-socket transport factory (fleet.rpc.core.websocketTransportFactory).
package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope

fun websocketTransportFactory(
  socket: suspend (SocketStats?, suspend CoroutineScope.(Transport<WebSocketMessage>) -> Unit) -> Unit,
): FleetTransportFactory = FleetTransportFactory { body -> socket(SocketStats(), body) }
