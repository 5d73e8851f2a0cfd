// Stand-in for the host RPC's disconnect error (fleet.rpc.core.TransportDisconnectedException).
package fleet.rpc.core

class TransportDisconnectedException(message: String, cause: Throwable? = null) : Exception(message, cause)
