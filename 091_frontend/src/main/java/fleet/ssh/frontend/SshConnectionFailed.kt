package fleet.ssh.frontend

/** The SSH connection to a supervised host ended, for [reason]. */
data class SshConnectionFailed(val reason: String) : Exception(reason)
