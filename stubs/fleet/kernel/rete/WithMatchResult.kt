// Stand-in for the host's reactive queries: how work under a match ended.
package fleet.kernel.rete

sealed interface WithMatchResult<out T> {
  data class Success<T>(val value: T) : WithMatchResult<T>

  /** The match went away first and the work was cancelled. */
  data class Failure(val exception: UnsatisfiedMatchException) : WithMatchResult<Nothing>
}
