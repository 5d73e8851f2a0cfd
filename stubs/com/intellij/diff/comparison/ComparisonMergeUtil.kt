// Stand-in for the diff library's three-way merge of texts (com.intellij.diff.comparison.ComparisonMergeUtil).
package com.intellij.diff.comparison

object ComparisonMergeUtil {
  /**
   * Merges the word changes of both sides against the base; null where both change the same place
   * differently.
   */
  fun tryResolveConflict(leftText: CharSequence, baseText: CharSequence, rightText: CharSequence): CharSequence? {
    val left = words(leftText)
    val base = words(baseText)
    val right = words(rightText)
    val result = StringBuilder()
    var baseIndex = 0
    for (range in mergeRanges(left, base, right) { a, b -> a == b }) {
      base.subList(baseIndex, range.start2).forEach(result::append)
      val leftPart = left.subList(range.start1, range.end1)
      val basePart = base.subList(range.start2, range.end2)
      val rightPart = right.subList(range.start3, range.end3)
      val merged = when {
        leftPart == basePart -> rightPart
        rightPart == basePart || rightPart == leftPart -> leftPart
        else -> return null
      }
      merged.forEach(result::append)
      baseIndex = range.end2
    }
    base.subList(baseIndex, base.size).forEach(result::append)
    return result
  }
}
