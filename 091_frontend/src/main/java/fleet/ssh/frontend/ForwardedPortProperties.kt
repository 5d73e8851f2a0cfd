package fleet.ssh.frontend

/** The local port forwarded to a remote one. */
data class ForwardedPortProperties(val localPort: Int)
