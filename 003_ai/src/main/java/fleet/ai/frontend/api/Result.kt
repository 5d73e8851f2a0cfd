package fleet.ai.frontend.api

/**
 * The outcome of an operation that fails in an expected way: a value, or an error describing why
 * there is none.
 */
sealed interface Result<out T, out E> {
  data class Ok<out T>(val value: T) : Result<T, Nothing>

  data class Error<out E>(val error: E) : Result<Nothing, E>
}

val Result<*, *>.isError: Boolean
  get() = this is Result.Error

fun <T, E> Result<T, E>.valueOrNull(): T? = (this as? Result.Ok)?.value

/**
 * The value, or a thrown exception for the error: the error itself when it is a Throwable.
 */
fun <T, E> unwrap(result: Result<T, E>): T = when (result) {
  is Result.Ok -> result.value
  is Result.Error -> throw (result.error as? Throwable ?: IllegalStateException(result.error.toString()))
}
