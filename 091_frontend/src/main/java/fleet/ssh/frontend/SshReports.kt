package fleet.ssh.frontend

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** What the SSH plug-in reports about its connections. */
object SshReports {
  /** How an SSH connection attempt ended. */
  enum class SshStatus { SUCCESS, CANCELLED, CONNECTION_REFUSED, UNKNOWN_HOST, TIMEOUT, AUTH_FAILED, UNKNOWN_ERROR }

  internal val logger: KLogger = KLoggers.logger(SshReports::class)

  private val group = EventLogGroup("ssh", 1)

  /** The event group the SSH reports belong to. */
  fun SshEventGroup(): EventLogGroup = group
}

/** Reports that a workspace of [hostParams] was opened over SSH, and how the connection went. */
fun reportSshOpened(hostParams: SshHostParams, status: SshReports.SshStatus) {
  SshReports.logger.info { "SSH workspace opened on ${hostParams.hostname}: $status" }
}
