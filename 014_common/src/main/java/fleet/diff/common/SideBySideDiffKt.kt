/*
 * Builds a SideBySideDiff by diffing two texts line by line, refining changed blocks word by word,
 * and emitting Retain/Replace ops that walk both texts in step while ourCurrent and theirCurrent
 * track consumed offsets. getChanges separately turns a fragment pair into typed changes, and
 * private helpers map line indices to character offsets.
 */
@file:JvmName("SideBySideDiffKt")

package fleet.diff.common

import andel.editor.substring
import andel.operation.Op
import andel.operation.Operation
import andel.operation.normalizeSoft
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.getLine
import andel.text.isNotEmpty
import andel.text.lineEndOffset
import andel.text.shift
import andel.text.textLines

import com.intellij.diff.comparison.ByLineRt
import com.intellij.diff.comparison.ByWordRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonPolicy

/** Computes common diff for [leftText] and [rightText] using IntelliJ diff utilities and converts it to the [SideBySideDiff]. */
fun buildSideBySideDiff(
  leftText: Text,
  rightText: Text,
  ignoreWhitespace: Boolean = false,
): SideBySideDiff {
  val comparisonPolicy = if (ignoreWhitespace) {
    ComparisonPolicy.IGNORE_WHITESPACES
  } else {
    ComparisonPolicy.DEFAULT
  }
  val ourLines = leftText.view().textLines()
  val theirLines = rightText.view().textLines()
  val linesDiff = ByLineRt.compare(
    ourLines.map { it.toString() },
    theirLines.map { it.toString() },
    comparisonPolicy,
    CancellationChecker.EMPTY,
  )

  var ourCurrent = 0L
  var theirCurrent = 0L
  val ops = mutableListOf<Op>()
  // Each changed line block becomes a char range per side; the other side's lines are passed so
  // operationRange can detect a block at the end of the text.
  linesDiff.iterateChanges().forEach { diffRange ->
    val ourRange = operationRange(
      ourLineFrom = diffRange.start1,
      ourLineTo = diffRange.end1,
      ourText = leftText,
      theirLineFrom = diffRange.start2,
      theirLineTo = diffRange.end2,
      theirText = rightText
    )
    val theirRange = operationRange(
      ourLineFrom = diffRange.start2,
      ourLineTo = diffRange.end2,
      ourText = rightText,
      theirLineFrom = diffRange.start1,
      theirLineTo = diffRange.end1,
      theirText = leftText
    )
    val fallbackDiffRange = listOf(ourRange to theirRange)

    // Word refinement runs only when both sides are non-empty; pure insertions or deletions stay
    // one Replace over the whole range.
    val diffRangesForErrorWorkaround = if (ourRange.isNotEmpty() && theirRange.isNotEmpty()) {
      try {
        ByWordRt.compare(
          leftText.view().charSequence(TextRange(diffRange.start1.fromChar(leftText), (diffRange.end1 - 1).toChar(leftText))),
          rightText.view().charSequence(TextRange(diffRange.start2.fromChar(rightText), (diffRange.end2 - 1).toChar(rightText))),
          comparisonPolicy,
          CancellationChecker.EMPTY,
        ).map { wordRange ->
          val wordRangeOurText = TextRange(wordRange.startOffset1, wordRange.endOffset1).shift(ourRange.start)
          // Word offsets are relative to the compared block, so they are shifted by the block
          // start, e.g. 2..5 in a block at 40 becomes 42..45.
          val wordRangeTheirText = TextRange(wordRange.startOffset2, wordRange.endOffset2).shift(theirRange.start)
          wordRangeOurText to wordRangeTheirText
        }
      }
      // Word diff failures fall back to the whole line range
      catch (e: Throwable) {
        fallbackDiffRange
      }
    }
    else fallbackDiffRange
    diffRangesForErrorWorkaround
      .forEach { (wordRangeOurText, wordRangeTheirText) ->
        if (ourCurrent != wordRangeOurText.start) {
          // Unchanged text between blocks is retained on both sides at once, so a left gap needs
          // an equal, non-zero right gap.
          check(theirCurrent != wordRangeTheirText.start) { "right offset should also be retained" }
          check(
            (wordRangeOurText.start - ourCurrent) == (wordRangeTheirText.start - theirCurrent)
          ) {
            "different range to retain: left from $ourCurrent to $wordRangeOurText, right from $theirCurrent to $wordRangeTheirText"
          }
          ops.add(Op.Retain(wordRangeOurText.start - ourCurrent))
        }
        ops.add(Op.Replace(leftText.substring(wordRangeOurText), rightText.substring(wordRangeTheirText)))
        ourCurrent = wordRangeOurText.end
        theirCurrent = wordRangeTheirText.end
      }
  }
  // The tails after the last block are also retained together, so they must have equal length.
  check(
    (leftText.charCount - ourCurrent) == (rightText.charCount - theirCurrent)
  ) {
    "different range to retain: left from $ourCurrent to ${leftText.charCount}, right from $theirCurrent to ${rightText.charCount}"
  }

  if (leftText.charCount - ourCurrent > 0) {
    ops += Op.Retain(leftText.charCount - ourCurrent)
  }

  return SideBySideDiff(normalizeSoft(Operation(ops)))
}

/**
 * Turns a line range into [start of first line, start of end line); when the other side's range is
 * empty and sits at its text's end, the start moves back one char, e.g. 20 becomes 19, but never
 * below 0.
 */
private fun operationRange(
  ourLineFrom: Int, ourLineTo: Int, ourText: Text,
  theirLineFrom: Int, theirLineTo: Int, theirText: Text,
): TextRange {
  val ourFrom = ourLineFrom.fromChar(ourText)
  val ourTo = ourLineTo.fromChar(ourText)
  val theirLinesDeleted = theirLineTo - theirLineFrom
  return if (theirLineFrom == theirText.lineCount && theirLinesDeleted == 0) {
    TextRange((ourFrom - 1).coerceAtLeast(0), ourTo)
  }
  else {
    TextRange(ourFrom, ourTo)
  }
}

/**
 * MODIFIED word ranges are zipped by position, dropping any extra on the longer side; each pair is
 * ADDED if its left range is empty, DELETED if the right is, else MODIFIED. ADDED or DELETED
 * fragments give one change over the paint ranges; other types give none.
 */
fun getChanges(left: DiffFragment, right: DiffFragment): List<DiffChange> {
  return when (right.type) {
    DiffFragmentType.MODIFIED -> {
      require(right.wordRanges.isNotEmpty()) { "modification with empty word diff" }
      left.wordRanges.zip(right.wordRanges).map { (lr, rr) ->
        DiffChange(
          lr, rr, if (lr.isEmpty()) DiffType.ADDED
          else if (rr.isEmpty()) DiffType.DELETED
          else DiffType.MODIFIED)
      }
    }
    DiffFragmentType.ADDED, DiffFragmentType.DELETED -> listOf(
      DiffChange(left.paintRange, right.paintRange,
                 if (right.type == DiffFragmentType.ADDED) DiffType.ADDED
                 else DiffType.DELETED))
    else -> emptyList()
  }
}

/**
 * A line index at or past lineCount maps to the text length, letting an exclusive end line act as
 * a char bound; toChar does the same with line ends.
 */
private fun Int.fromChar(text: Text): Int =
  if (this < text.lineCount) text.view().lineStartOffset(getLine(this))
  else text.charCount

private fun Int.toChar(text: Text): Int =
  if (this < text.lineCount) text.view().lineEndOffset(getLine(this))
  else text.charCount
