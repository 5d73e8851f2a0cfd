// Stands in for the host RPC client's `durable`, which reruns a block across reconnections; in process there are none, so it runs the block once.
package fleet.rpc.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> durable(body: suspend CoroutineScope.() -> T): T = coroutineScope { body() }
