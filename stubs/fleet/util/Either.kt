// Stand-in for the host's value that is one of two kinds: a left one or a right one.
package fleet.util

sealed class Either<out L, out R> {
  data class Left<L>(val value: L) : Either<L, Nothing>()

  data class Right<R>(val value: R) : Either<Nothing, R>()

  companion object {
    /** The left kind: the value sought. */
    fun <L> value(value: L): Either<L, Nothing> = Left(value)
  }
}
