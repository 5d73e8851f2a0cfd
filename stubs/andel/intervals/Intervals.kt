// Stand-in for the host editor's intervals (andel.intervals): a set of intervals of a document, by their starts; a
// set that drops collapsed intervals keeps none whose start meets its end.
package andel.intervals

class Intervals<K : Comparable<K>, out T> private constructor(private val items: List<Interval<K, T>>) {
  fun asIterable(): Iterable<Interval<K, T>> = items

  fun isEmpty(): Boolean = items.isEmpty()

  /** These intervals and those of [other]. */
  operator fun plus(other: Intervals<K, @UnsafeVariance T>): Intervals<K, T> = Intervals(items + other.items)

  /** The interval that has [id]. */
  fun findById(id: Long): Interval<K, T>? = items.firstOrNull { it.id == id }

  /** The intervals that meet the range from [from] to [to], both included. */
  fun query(from: K, to: K): Sequence<Interval<K, T>> = items.asSequence().filter { it.from <= to && it.to >= from }

  /** Makes sets of intervals over offsets. */
  class Factory<T>(private val dropCollapsed: Boolean) {
    fun fromIntervals(intervals: Iterable<Interval<Long, T>>): Intervals<Long, T> =
      Intervals(intervals.filter { !dropCollapsed || it.from < it.to }.sortedWith(compareBy({ it.from }, { it.to })))

    fun empty(): Intervals<Long, T> = Intervals(emptyList())
  }

  companion object {
    fun <T> droppingCollapsed(): Factory<T> = Factory(dropCollapsed = true)

    fun <T> keepingCollapsed(): Factory<T> = Factory(dropCollapsed = false)

    fun <T> empty(): Intervals<Long, T> = keepingCollapsed<T>().empty()

    fun <T> fromIntervals(intervals: Iterable<Interval<Long, T>>): Intervals<Long, T> = keepingCollapsed<T>().fromIntervals(intervals)

    fun <T> fromSingle(interval: Interval<Long, T>): Intervals<Long, T> = fromIntervals(listOf(interval))

    /** One interval [from, to] with [id] and [data]. */
    fun <T> fromSingle(from: Long, to: Long, id: Long, data: T, closedLeft: Boolean, closedRight: Boolean): Intervals<Long, T> =
      fromSingle(Interval(id, from, to, closedLeft, closedRight, data))
  }
}
