// Stand-in for the host platform's RPC results: the error of a failed call.
package fleet.api

fun <T, E> RpcResult<T, E>.errorOrNull(): E? = (this as? RpcResult.Failure)?.error
