// Stand-in for the host's code daemon: what a daemon's highlight marks in a document (its severity, style and texts).
package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

data class DaemonMarkupData(
  val severity: DaemonApi.Severity,
  val textAttributeKey: String?,
  val tooltip: String?,
  val description: String? = null,
)
