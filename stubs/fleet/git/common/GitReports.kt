// Stand-in for the host's git usage reports: the time spans of repository discovery, in milliseconds.
package fleet.git.common

import fleet.common.ReportEvent

object GitReports {
  val timeToRepositoryDiscoveryWorkerRequest = ReportEvent<Long>("git.repository.discovery.worker.requested")
  val timeToRepositoryDiscoveryStart = ReportEvent<Long>("git.repository.discovery.started")
  val timeToFirstRepositoryDiscoveryResult = ReportEvent<Long>("git.repository.discovery.first.result")
  val overallTimeToFirstRepositoryDiscoveryResult = ReportEvent<Long>("git.repository.discovery.first.result.overall")
}
