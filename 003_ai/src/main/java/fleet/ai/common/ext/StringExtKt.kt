package fleet.ai.common.ext

import fleet.ai.frontend.patcher.checkedEndExclusive
import fleet.ai.frontend.patcher.length

/**
 * With the default length nothing is cut, but "…" is still appended unless the string already ends
 * with one.
 */
fun String.ellipsise(length: Int = this.length): String {
  if (this.endsWith('…')) return this

  // A string exactly `length` long is still cut and gets "…", so the result is `length + 1`
  // characters, e.g. "abcdef".ellipsise(3) gives "abc…".
  if (this.length < length) return this

  return take(length) + "…"
}

fun String.anyWordStartsWith(prefix: String, ignoreCase: Boolean = true): Boolean =
  this.trim().split(' ').any { it.startsWith(prefix, ignoreCase) }

/**
 * @param centeredRange tries to ensure this range of the original string,
 * indicated by the start and end indexes in a string context,
 * appears in the returned substring, centered if possible
 */
fun String.trimWithEllipsis(maxLength: Int, centeredRange: IntRange = 0..0): String {
  // A non-positive budget yields an empty string rather than a lone ellipsis.
  if (maxLength <= 0) {
    return ""
  }
  if (length <= maxLength) {
    return this
  }
  val centeredRangeIsCloserToTheRight = centeredRange.first > length - centeredRange.checkedEndExclusive
  val centeredRangeMid =
    centeredRange.first + if (centeredRangeIsCloserToTheRight) (centeredRange.length + 1) / 2 else centeredRange.length / 2
  var resultStart = centeredRangeMid - if ((centeredRange.length % 2 == 0) == centeredRangeIsCloserToTheRight) {
    maxLength / 2
  } else {
    (maxLength + 1) / 2
  }
  // We want to grow this range symmetrically, but sometimes an edge is violated during the growth,
  // so we need to account for it and grow the other side further.
  resultStart = resultStart.coerceAtLeast(0)
  var resultEnd = (resultStart + maxLength).coerceAtMost(length)
  // Shift the start left by whatever the end lost to clamping, e.g. length 10, maxLength 4, start
  // 8: end clamps to 10, start becomes 6, giving "…hij".
  resultStart = resultStart - (maxLength - (resultEnd - resultStart))
  resultStart = resultStart.coerceAtLeast(0)
  resultEnd = resultEnd + (maxLength - (resultEnd - resultStart))
  resultEnd = resultEnd.coerceAtMost(length)
  // The ellipsis replaces an edge character, so the result never exceeds maxLength.
  return this
    .substring(resultStart, resultEnd)
    .run { if (resultStart > 0) "…" + drop(1) else this }
    .run { if (resultEnd < this@trimWithEllipsis.length) dropLast(1) + "…" else this }
}
