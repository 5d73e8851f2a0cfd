/*
 * Checks the spans that RepositoryDiscoveryMetrics logs. Each mark logs the time since the
 * previous mark for the same workspace, or since initialisation when there is no earlier mark. The
 * first result also logs the overall span since initialisation.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.ReportEvent
import fleet.frontend.localHostId
import fleet.git.common.GitReports
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class RepositoryDiscoveryMetricsTest {
  private val workspace = FileAddress(localHostId, ProtocolPath.of("/ws", Os.Linux))
  /**
   * Set ten seconds in the past, so any span measured from it is at least 10 000 ms, while spans
   * between back-to-back marks stay far below that.
   */
  private val initialisation = System.currentTimeMillis() - 10_000

  /** What [f] logs to [event]. */
  private fun <T> ReportEvent<T>.loggedBy(f: () -> Unit): List<T> = logged.size.let { before -> f(); logged.drop(before) }

  @Test
  fun `each mark logs the span since the mark before it`() {
    val metrics = RepositoryDiscoveryMetrics(initialisation)
    val requested = GitReports.timeToRepositoryDiscoveryWorkerRequest.loggedBy { metrics.markWorkerRequested(workspace) }.single()
    val started = GitReports.timeToRepositoryDiscoveryStart.loggedBy { metrics.markDiscoveryStarted(workspace) }.single()
    var overall = emptyList<Long>()
    val result = GitReports.timeToFirstRepositoryDiscoveryResult.loggedBy {
      overall = GitReports.overallTimeToFirstRepositoryDiscoveryResult.loggedBy { metrics.markFirstDiscoveryResult(workspace) }
    }.single()
    // The first mark has no mark before it, so its span reaches back to initialisation.
    assertTrue(requested >= 10_000, "$requested")
    // Measured from the request mark made just before, so the span stays under ten seconds.
    assertTrue(started in 0 until 10_000, "$started")
    assertTrue(result in 0 until 10_000, "$result")
    assertTrue(overall.single() >= 10_000, "$overall")
  }

  @Test
  fun `without the marks before, the spans are measured from the plugin's initialisation`() {
    val metrics = RepositoryDiscoveryMetrics(initialisation)
    val started = GitReports.timeToRepositoryDiscoveryStart.loggedBy { metrics.markDiscoveryStarted(FileAddress(localHostId, ProtocolPath.of("/other", Os.Linux))) }.single()
    assertTrue(started >= 10_000, "$started")
    var overall = emptyList<Long>()
    val result = GitReports.timeToFirstRepositoryDiscoveryResult.loggedBy {
      overall = GitReports.overallTimeToFirstRepositoryDiscoveryResult.loggedBy { metrics.markFirstDiscoveryResult(FileAddress(localHostId, ProtocolPath.of("/third", Os.Linux))) }
    }.single()
    // /third has no earlier marks, so the step span and the overall span are the same measure from
    // initialisation.
    assertEquals(overall.single(), result)
    assertTrue(result >= 10_000, "$result")
  }
}
