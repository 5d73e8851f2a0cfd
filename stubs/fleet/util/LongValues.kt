// Stand-in for the host's utilities: a number new in this process at each call.
package fleet.util

import java.util.concurrent.atomic.AtomicLong

private val lastLongValue = AtomicLong()

fun nextLongValue(): Long = lastLongValue.incrementAndGet()
