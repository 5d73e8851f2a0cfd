// Stand-in for the host's plug-in kernel: running something, then letting the work it started in the plug-ins finish.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeout

/**
 * Runs [action], then waits until the plug-ins are idle again: the store and the number of their active
 * coroutines have not changed for a few checks in a row, with no more coroutines active than before it; where
 * the action started lasting work (a server, a watch), once nothing has changed for a second.
 */
suspend fun <T> PluginHost.runUntilIdle(timeoutMillis: Long = 30_000, action: suspend () -> T): T {
  val baseline = awaitSettled(timeoutMillis, Int.MAX_VALUE)
  val result = action()
  awaitSettled(timeoutMillis, baseline)
  return result
}

private suspend fun PluginHost.awaitSettled(timeoutMillis: Long, atMost: Int): Int = withTimeout(timeoutMillis) {
  var last = -1 to -1L
  var calm = 0
  while (true) {
    delay(20)
    val now = plugins.sumOf { activeJobs(it.pluginScope.coroutineContext.job) } to DB.current.version.value
    calm = if (now == last) calm + 1 else 0
    if (calm >= 5 && now.first <= atMost || calm == 50) return@withTimeout now.first
    last = now
  }
  @Suppress("UNREACHABLE_CODE")
  error("unreachable")
}

private fun activeJobs(job: Job): Int = job.children.sumOf { (if (it.isActive) 1 else 0) + activeJobs(it) }
