package fleet.ssh.frontend

/** The ports of the remote host's loopback to forward local ports to. */
data class RemotePorts(val ports: Set<Int>)
