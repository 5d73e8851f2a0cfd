// Stand-in for the host editor's intervals (andel.intervals): a range [from, to] of a document with the data it marks,
// [closedLeft]/[closedRight] telling whether text inserted at its ends grows it.
package andel.intervals

import andel.text.TextRange

data class Interval<K, out T>(
  val id: Long,
  val from: K,
  val to: K,
  val closedLeft: Boolean,
  val closedRight: Boolean,
  val data: T,
)

/** An interval over the offsets of [range]. */
fun <T> Interval(id: Long, range: TextRange, closedLeft: Boolean, closedRight: Boolean, data: T): Interval<Long, T> =
  Interval(id, range.start, range.end, closedLeft, closedRight, data)

/** An interval from [from] to the offset [to] (as a text's char count gives it). */
fun <T> Interval(id: Long, from: Long, to: Int, closedLeft: Boolean, closedRight: Boolean, data: T): Interval<Long, T> =
  Interval(id, from, to.toLong(), closedLeft, closedRight, data)

