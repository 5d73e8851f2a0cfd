// Stand-in for the AI code library's test generation: a context found, or the error why none was.
package ai.grazie.code.features.test.generation.result

sealed class Result<out T> {
  data class Ok<T>(val value: T) : Result<T>()

  data class Error(val error: ai.grazie.code.features.test.generation.result.Error) : Result<Nothing>()
}

fun Result<*>.isOk(): Boolean = this is Result.Ok
