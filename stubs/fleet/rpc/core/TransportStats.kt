// Stand-in for the host's RPC layer: how many bytes the connection to the workspace has sent and received.
package fleet.rpc.core

data class TransportStats(val sentBytes: Long = 0, val receivedBytes: Long = 0, val receivedCompressedBytes: Long = 0)
