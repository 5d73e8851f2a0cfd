/*
 * Records per-workspace timestamps for successive repository discovery stages and reports each
 * stage's delay to GitReports, also tracing it when trace logging is enabled. Each mark method
 * stores the current time for its workspace and then measures from the previous stage's stored
 * time. If that stage was never marked for the workspace, it measures from plugin initialization
 * instead. The intended order is worker requested, then discovery started, then first result.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.common.log
import fleet.git.common.GitReports
import fleet.multiplatform.shims.ConcurrentHashMap

/**
 * Measures and reports the time between the plugin initialization and the stages of the repository discovery process.
 *
 * @param pluginInitializationTimeMs timestamp when GitWorkspacePlugin has been initialized
 */
data class RepositoryDiscoveryMetrics(private val pluginInitializationTimeMs: Long) {
  /**
   * These are concurrent maps keyed by workspace, and a repeated mark for the same workspace
   * overwrites the earlier time.
   */
  private val workerRequestedTimeMs = ConcurrentHashMap<FileAddress, Long>()
  private val discoveryStartedTimeMs = ConcurrentHashMap<FileAddress, Long>()
  private val firstDiscoveryResultTimeMs = ConcurrentHashMap<FileAddress, Long>()

  fun markWorkerRequested(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    workerRequestedTimeMs[workspace] = now
    GitReports.timeToRepositoryDiscoveryWorkerRequest.log(now - pluginInitializationTimeMs)
    // The guard skips building the trace message when tracing is off.
    if (GitRepositoryDiscovery.logger.isTraceEnabled) {
      GitRepositoryDiscovery.logger.trace("Repository discovery worker for $workspace requested after ${now - pluginInitializationTimeMs}ms since the plugin initialization")
    }
  }

  fun markDiscoveryStarted(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    discoveryStartedTimeMs[workspace] = now
    // Example: with initialization at 1000 and the worker requested at 1200, a start at 1500
    // reports 300; without the worker mark it reports 500.
    val workerRequested = workerRequestedTimeMs[workspace] ?: pluginInitializationTimeMs
    GitReports.timeToRepositoryDiscoveryStart.log(now - workerRequested)
    if (GitRepositoryDiscovery.logger.isTraceEnabled) {
      GitRepositoryDiscovery.logger.trace("Repository discovery for $workspace started after ${now - workerRequested}ms since the worker request")
    }
  }

  fun markFirstDiscoveryResult(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    firstDiscoveryResultTimeMs[workspace] = now
    val discoveryStarted = discoveryStartedTimeMs[workspace] ?: pluginInitializationTimeMs
    GitReports.timeToFirstRepositoryDiscoveryResult.log(now - discoveryStarted)
    // This reports the whole span from plugin initialization, alongside the stage delay above.
    GitReports.overallTimeToFirstRepositoryDiscoveryResult.log(now - pluginInitializationTimeMs)
    if (GitRepositoryDiscovery.logger.isTraceEnabled) {
      GitRepositoryDiscovery.logger.trace("First repository discovery result received after ${now - discoveryStarted}ms since the discovery started and after ${now - pluginInitializationTimeMs}ms since the plugin initialization")
    }
  }
}
