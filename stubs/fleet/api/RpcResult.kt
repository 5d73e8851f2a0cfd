// Stand-in for the host platform's result of a remote call: a value or an error.
package fleet.api

sealed class RpcResult<out T, out E> {
  data class Success<T>(val value: T) : RpcResult<T, Nothing>()

  data class Failure<E>(val error: E) : RpcResult<Nothing, E>()

  fun getOrNull(): T? = (this as? Success)?.value

  companion object {
    fun <T, E> failure(error: E): RpcResult<T, E> = Failure(error)
  }
}

/** A failure's exception becomes the error that [toError] makes of it. */
fun <T, E> Result<T>.toRpcResult(toError: (Throwable) -> E): RpcResult<T, E> =
  fold(onSuccess = { RpcResult.Success(it) }, onFailure = { RpcResult.Failure(toError(it)) })
