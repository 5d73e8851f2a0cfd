// Stand-in for the diff library's sequence comparison (com.intellij.diff.comparison): hands on to java-diff-utils.
package com.intellij.diff.comparison

import com.github.difflib.DiffUtils

/** The changed ranges that turn [before] into [after], in order. */
internal fun <T> changes(before: List<T>, after: List<T>, equal: (T, T) -> Boolean = { a, b -> a == b }): List<Range> =
  DiffUtils.diff(before, after) { a, b -> equal(a, b) }.deltas.map {
    Range(it.source.position, it.source.position + it.source.size(), it.target.position, it.target.position + it.target.size())
  }

/** Lines equal under the policy. */
internal fun lineEquality(policy: ComparisonPolicy): (String, String) -> Boolean = when (policy) {
  ComparisonPolicy.DEFAULT -> { a, b -> a == b }
  ComparisonPolicy.IGNORE_WHITESPACES -> { a, b -> a.filterNot(Char::isWhitespace) == b.filterNot(Char::isWhitespace) }
}

/** Words, runs of white space, and single other characters. */
internal fun words(text: CharSequence): List<String> =
  Regex("""[\p{L}\p{N}_]+|\s+|.""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.value }.toList()

/**
 * The changes of the left and the right sequence against the base, grouped where they overlap or
 * touch in the base, each group with its range on every side.
 */
internal fun <T> mergeRanges(left: List<T>, base: List<T>, right: List<T>, equal: (T, T) -> Boolean): List<MergeRange> {
  val leftChanges = changes(base, left, equal)
  val rightChanges = changes(base, right, equal)
  val all = (leftChanges.map { it to true } + rightChanges.map { it to false }).sortedBy { it.first.start1 }
  val groups = ArrayList<MutableList<Pair<Range, Boolean>>>()
  for (change in all) {
    val last = groups.lastOrNull()
    if (last != null && change.first.start1 <= last.maxOf { it.first.end1 }) last.add(change) else groups.add(mutableListOf(change))
  }
  return groups.map { group ->
    val baseStart = group.minOf { it.first.start1 }
    val baseEnd = group.maxOf { it.first.end1 }
    val (leftStart, leftEnd) = sideRange(group.filter { it.second }.map { it.first }, leftChanges, baseStart, baseEnd)
    val (rightStart, rightEnd) = sideRange(group.filterNot { it.second }.map { it.first }, rightChanges, baseStart, baseEnd)
    MergeRange(leftStart, leftEnd, baseStart, baseEnd, rightStart, rightEnd)
  }
}

/** Where the base range [baseStart, baseEnd) stands on a side, given that side's changes in it and all its changes. */
private fun sideRange(inGroup: List<Range>, sideChanges: List<Range>, baseStart: Int, baseEnd: Int): Pair<Int, Int> {
  if (inGroup.isEmpty()) {
    val shift = sideChanges.filter { it.end1 <= baseStart }.sumOf { (it.end2 - it.start2) - (it.end1 - it.start1) }
    return baseStart + shift to baseEnd + shift
  }
  return inGroup.first().start2 - (inGroup.first().start1 - baseStart) to inGroup.last().end2 + (baseEnd - inGroup.last().end1)
}
