package fleet.ssh.frontend

/** The SSH plug-in's part of a host's connection status: the host and how its connection stands. */
data class SshConnectionState(val host: String, val state: ConnectionState)
