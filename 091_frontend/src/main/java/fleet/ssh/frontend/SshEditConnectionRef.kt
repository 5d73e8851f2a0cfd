package fleet.ssh.frontend

/**
 * Constructor reference, so this value creates a new SshEditConnection when invoked.
 */
private val sshEditConnectionRef = ::SshEditConnection
