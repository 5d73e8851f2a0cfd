package fleet.ssh.frontend

/**
 * Constructor reference, so this value creates a new SshNewConnection when invoked.
 */
private val sshNewConnectionRef = ::SshNewConnection
