// Stand-in for the host's utilities (fleet.util): taking from a sequence up to and including the first item that ends the run.
package fleet.util

/** The items while [predicate] holds, and the first one for which it does not. */
fun <T> Sequence<T>.takeWhileInclusive(predicate: (T) -> Boolean): Sequence<T> = sequence {
  for (item in this@takeWhileInclusive) {
    yield(item)
    if (!predicate(item)) break
  }
}
