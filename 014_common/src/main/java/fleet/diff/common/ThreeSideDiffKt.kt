/*
 * Builds a three-way line diff of the left, base and right texts using the IntelliJ line
 * comparison. It then converts each resulting line range into character ranges for every side and
 * classifies the change. It also exposes the library's automatic conflict resolution for three
 * texts.
 */
package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import andel.text.textLines
import com.intellij.diff.comparison.ByLineRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonMergeUtil
import com.intellij.diff.comparison.ComparisonPolicy

fun buildThreeSideDiff(left: Text, middle: Text, right: Text, ignoreWhitespace: Boolean = false): ThreeSideDiff {
    val modifier = if (ignoreWhitespace) ComparisonPolicy.IGNORE_WHITESPACES else ComparisonPolicy.DEFAULT

    val leftLines = left.view().textLines()
    val baseLines = middle.view().textLines()
    val rightLines = right.view().textLines() ?: leftLines

    val leftStringLines = leftLines.map { it.toString() }
    val middleStringLines = baseLines.map { it.toString() }
    val rightStringLines = rightLines.map { it.toString() }

    // The comparison policy decides whether whitespace differences count as changes.
    val comparison = ByLineRt.compare(
        leftStringLines,
        middleStringLines,
        rightStringLines,
        modifier,
        CancellationChecker.EMPTY
    )
    // Each merge range gives half-open line spans, with 1 for left, 2 for base and 3 for right.
    // For example, lengths (2, 0, 1) become ADDED, and (0, 1, 1) becomes DELETED because the base
    // has lines but not every side does.
    val fragments = comparison
        .map {mergeRange ->
            val length = listOf(
                (mergeRange.end1 - mergeRange.start1),
                (mergeRange.end2 - mergeRange.start2),
                (mergeRange.end3 - mergeRange.start3)
            )
            // Lines on every side: modified; no base lines: added; otherwise deleted
            val diffType = if (length[0] > 0 && length[1] > 0 && length[2] > 0) {
                DiffFragmentType.MODIFIED
            } else if (length[1] == 0) {
                DiffFragmentType.ADDED
            } else {
                DiffFragmentType.DELETED
            }

            // Line bounds become character offsets in each side's own text, so the ranges of
            // different sides index different texts.
            val leftRange = offsetRange(mergeRange.start1, mergeRange.end1, left)
            val middleRange = (offsetRange(mergeRange.start2, mergeRange.end2, middle))
            val rightRange = offsetRange(mergeRange.start3, mergeRange.end3, right)

            ThreeSideDiffFragment(Triple(leftRange, middleRange, rightRange), diffType)
        }

    return ThreeSideDiff(fragments)
}

fun tryResolveConflict(leftText: CharSequence, baseText: CharSequence, rightText: CharSequence): CharSequence? {
    return ComparisonMergeUtil.tryResolveConflict(leftText, baseText, rightText)
}

/**
 * The lines [startLine, endLine) of text as a character range.
 */
private fun offsetRange(startLine: Int, endLine: Int, text: Text): TextRange =
    TextRange(lineToOffset(startLine, text), lineToOffset(endLine, text))
