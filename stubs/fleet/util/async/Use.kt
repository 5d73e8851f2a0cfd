// Stand-in for the host's async helpers: a job that lives as long as a block runs; a resource used by a block.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Runs [block]; the job is cancelled once it returns or fails. */
suspend fun <T> Job.use(block: suspend (Job) -> T): T =
  try {
    block(this)
  }
  finally {
    cancel()
  }

/** Makes the resource's value, runs [block] with it, and releases the value once the block returns or fails. */
suspend fun <T, R> Resource<T>.use(block: suspend CoroutineScope.(T) -> R): R {
  val value = acquire()
  try {
    return coroutineScope { block(value) }
  }
  finally {
    withContext(NonCancellable) { release(value) }
  }
}
