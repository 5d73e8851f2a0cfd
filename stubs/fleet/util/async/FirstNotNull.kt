// Stand-in for the host's coroutine utilities: the first value of a flow that is not null.
package fleet.util.async

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

suspend fun <T : Any> Flow<T?>.firstNotNull(): T = filterNotNull().first()
