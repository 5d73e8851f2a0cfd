// Stand-in for the host platform's result of a remote call: a value or an error.
package fleet.api

sealed class RpcResult<out T, out E> {
  data class Success<T>(val value: T) : RpcResult<T, Nothing>()

  data class Failure<E>(val error: E) : RpcResult<Nothing, E>()

  fun getOrNull(): T? = (this as? Success)?.value

  /** The value mapped by [f]; a failure stays as it is. */
  fun <R> map(f: (T) -> R): RpcResult<R, E> = when (this) {
    is Success -> Success(f(value))
    is Failure -> this
  }

  /** The value; a failure is thrown, its error named. */
  fun getOrThrow(): T = when (this) {
    is Success -> value
    is Failure -> throw IllegalStateException("remote call failed: $error")
  }

  companion object {
    fun <T, E> failure(error: E): RpcResult<T, E> = Failure(error)
  }
}

/** A failure's exception becomes the error that [toError] makes of it. */
fun <T, E> Result<T>.toRpcResult(toError: (Throwable) -> E): RpcResult<T, E> =
  fold(onSuccess = { RpcResult.Success(it) }, onFailure = { RpcResult.Failure(toError(it)) })

/** The value; a failure is thrown as an error that names it. */
fun <T, E> RpcResult<T, E>.unwrap(): T = when (this) {
  is RpcResult.Success -> value
  is RpcResult.Failure -> error("remote call failed: $error")
}
