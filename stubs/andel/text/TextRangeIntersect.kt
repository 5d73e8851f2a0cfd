// Stand-in for the host editor's text (andel.text): the common part of two ranges and how the first lies against the second.
package andel.text

fun TextRange.intersect(other: TextRange): Pair<TextRange?, IntersectionType> = when {
  start >= other.end || other.start >= end -> null to IntersectionType.None
  start >= other.start && end <= other.end -> this to IntersectionType.Inside
  else -> TextRange(maxOf(start, other.start), minOf(end, other.end)) to IntersectionType.Partial
}
