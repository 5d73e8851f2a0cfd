// Stand-in for the host's async helpers: how long to wait before the next attempt, given the last wait.
package fleet.util.async

fun interface DelayStrategy {
  fun nextDelay(currentDelay: Long): Long

  companion object {
    /** Starts at [initial] ms and doubles each time, up to [max] ms. */
    fun exponential(initial: Long, max: Long): DelayStrategy =
      DelayStrategy { current -> if (current <= 0) initial else (current * 2).coerceAtMost(max) }
  }
}
