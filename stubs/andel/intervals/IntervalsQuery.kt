// Stand-in for the host editor's intervals (andel.intervals): a set of intervals over a document's offsets that can be walked.
package andel.intervals

fun interface IntervalsQuery<K, out T> {
  fun asIterable(): Iterable<Interval<Long, T>>
}
