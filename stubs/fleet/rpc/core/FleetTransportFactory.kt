// Stand-in for the host RPC's transport factory (fleet.rpc.core.FleetTransportFactory): opens a connection and runs the body on its transport.
package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope

fun interface FleetTransportFactory {
  suspend fun connect(body: suspend CoroutineScope.(Transport<WebSocketMessage>) -> Unit)
}
