// Stand-in for the host's cancellation check handed to long computations (fleet.util.CancellationToken).
package fleet.util

fun interface CancellationToken {
  /** Throws when the computation is cancelled. */
  fun checkCancelled()

  companion object {
    val NonCancellable: CancellationToken = CancellationToken {}
  }
}
