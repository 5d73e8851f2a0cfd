// Stand-in for the host editor's interval helpers (andel.intervals): a sequence taken into a list, last first.
package andel.intervals

fun <T> Sequence<T>.toReversedList(): List<T> = toList().asReversed()
