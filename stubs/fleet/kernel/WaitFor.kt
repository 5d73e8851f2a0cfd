// Stand-in for the host's kernel: suspending until the store answers a condition.
package fleet.kernel

import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/** Suspends until [f] gives a value, checked now and after each change. */
suspend fun <T : Any> waitForNotNull(f: () -> T?): T =
  DB.current.version.map { f() }.first { it != null }!!

suspend fun waitFor(f: () -> Boolean) {
  waitForNotNull { if (f()) Unit else null }
}

suspend fun <T : Any> waitForNotNullWithTimeout(timeMillis: Long, f: () -> T?): T = withTimeout(timeMillis) { waitForNotNull(f) }

suspend fun <T : Any> waitForNotNullWithTimeoutOrNull(timeMillis: Long, f: () -> T?): T? = withTimeoutOrNull(timeMillis) { waitForNotNull(f) }

/** The same with the host's default timeout. */
suspend fun <T : Any> waitForNotNullWithTimeoutOrNull(f: () -> T?): T? = waitForNotNullWithTimeoutOrNull(10_000L, f)
