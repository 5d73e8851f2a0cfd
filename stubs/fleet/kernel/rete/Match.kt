// Stand-in for the host's reactive queries: one match of a query, valid while the query still gives it.
package fleet.kernel.rete

import fleet.kernel.withCondition
import kotlinx.coroutines.CoroutineScope

class Match<out T>(val value: T, private val query: Query<T>) {
  val isValid: Boolean get() = value in query.matches()

  /** Runs [f] on the value while the match is valid; cancelled when it goes. */
  suspend fun <R> withMatch(f: suspend CoroutineScope.(T) -> R): WithMatchResult<R> =
    try {
      WithMatchResult.Success(withCondition({ isValid }) { f(value) })
    } catch (e: UnsatisfiedMatchException) {
      WithMatchResult.Failure(e)
    }
}
