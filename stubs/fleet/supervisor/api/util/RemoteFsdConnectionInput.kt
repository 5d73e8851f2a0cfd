// Stand-in for the host's supervisor utilities: where a remote file-system server (fsd) is reached (host:port) and its secret.
package fleet.supervisor.api.util

data class RemoteFsdConnectionInput(val address: String, val secret: String)
