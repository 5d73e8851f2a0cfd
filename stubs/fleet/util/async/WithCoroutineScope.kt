// Stand-in for the host's coroutine utilities: runs a body in a scope of its own that ends when all it started has ended.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> withCoroutineScope(body: suspend CoroutineScope.() -> T): T = coroutineScope(body)
