// Stands in for the host RPC client's failure of a remote call.
package fleet.rpc.client

class RpcClientException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
