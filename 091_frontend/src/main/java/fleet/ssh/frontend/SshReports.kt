package fleet.ssh.frontend

/** What the SSH plug-in reports about its connections. */
class SshReports {
  /** How an SSH connection attempt ended. */
  enum class SshStatus { SUCCESS, CANCELLED, CONNECTION_REFUSED, UNKNOWN_HOST, TIMEOUT, AUTH_FAILED, UNKNOWN_ERROR }
}
