// Stand-in for the host's value that is one of two kinds: reading the left (sought) value of one.
package fleet.util

/** The left value, else what [orElse] makes of the right one. */
inline fun <L, R> Either<L, R>.getOrElse(orElse: (R) -> L): L = when (this) {
  is Either.Left -> value
  is Either.Right -> orElse(value)
}
