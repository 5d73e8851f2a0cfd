// Stand-in for the host's async helpers: runs a block in its own coroutine scope and returns its outcome as a Result.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/** A failure of the block is returned; the caller's own cancellation is rethrown. */
suspend fun <T> catching(body: suspend CoroutineScope.() -> T): Result<T> =
  try {
    Result.success(coroutineScope { body() })
  }
  catch (e: Throwable) {
    currentCoroutineContext().ensureActive()
    Result.failure(e)
  }
