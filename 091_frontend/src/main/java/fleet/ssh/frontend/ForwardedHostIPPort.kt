package fleet.ssh.frontend

/** A remote host's address and port that a local port is forwarded to. */
data class ForwardedHostIPPort(val host: String, val port: Int)
