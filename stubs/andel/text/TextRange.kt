// Stand-in for the host editor's half-open text range (andel.text.TextRange).
package andel.text

import kotlinx.serialization.Serializable

@Serializable
data class TextRange(val start: Long, val end: Long) {
  constructor(start: Int, end: Int) : this(start.toLong(), end.toLong())

  /** The range of the chars [range] holds, its last included. */
  constructor(range: IntRange) : this(range.first.toLong(), range.last + 1L)

  val length: Long get() = end - start

  fun isEmpty(): Boolean = start == end

  operator fun contains(offset: Long): Boolean = offset in start until end

  /** Whether [range] lies wholly inside this one. */
  operator fun contains(range: TextRange): Boolean = range.start >= start && range.end <= end
}
