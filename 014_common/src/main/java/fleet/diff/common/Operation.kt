/*
 * Turns an Operation's Retain and Replace ops into pairs of left/right diff fragments, grouping
 * neighbouring Replace ops into one fragment when, in either text, the next one starts on a line
 * the group already touches or on the line just after it. asDiffFragments picks a forward or
 * backward walk over one OpsIterator. Each walk collects word ranges and passes every finished
 * group to a flush callback, which either yields a fragment through yieldFragment and toFragment,
 * or returns false to stop and leave the iterator at the group boundary. When a start offset falls
 * inside a group, the opposite walk runs first so the main walk starts at the group's edge.
 */
package fleet.diff.common

import andel.operation.Op
import andel.operation.Operation
import andel.operation.OpsIterator
import andel.text.Text
import andel.text.TextRange
import andel.text.getLine
import andel.text.isNotEmpty
import andel.text.textLineAtOffset

/**
 * Builds a lazy sequence; with an offset, walking starts at that position in the left or right
 * text, and ids count from 0 at that point rather than from the start of the operation.
 */
fun Operation.asDiffFragments(
  leftText: Text,
  rightText: Text,
  offset: DiffOffset? = null,
  forward: Boolean = true,
): Sequence<Pair<DiffFragment, DiffFragment>> {
  return if (forward) asDiffFragmentsForward(leftText, rightText, offset) else asDiffFragmentsReversed(leftText, rightText, offset)
}

private fun Operation.asDiffFragmentsForward(
  leftText: Text,
  rightText: Text,
  offset: DiffOffset?,
): Sequence<Pair<DiffFragment, DiffFragment>> {
  return sequence {
    val iterator = begin()
    if (offset != null) {
      moveIteratorToOffset(iterator, offset)
      // Running the backward walk with a flush that always refuses moves the iterator back to the
      // first op of the group that contains the offset, so the forward walk yields that group
      // whole instead of a partial one.
      if (isInTheMiddleOfFragment(this@asDiffFragmentsForward, offset, leftText, rightText)) {
        iterateBackward(iterator, leftText, rightText, flush = { _, _ -> false })
      }
    }
    // Ids are consecutive in yield order; i is incremented only after the fragment has been
    // yielded.
    var i = 0L
    iterateForward(iterator, leftText, rightText, flush = { l, r ->
      yieldFragment(i, l, r, leftText, rightText)
      i++
      true
    })
  }
}

private fun Operation.asDiffFragmentsReversed(
  leftText: Text,
  rightText: Text,
  offset: DiffOffset?,
): Sequence<Pair<DiffFragment, DiffFragment>> {
  return sequence {
    val iterator = end()
    if (offset != null) {
      moveIteratorToOffset(iterator, offset)
      // Mirror of the forward case: the refusing forward walk leaves the iterator after the last
      // op of the current group.
      if (isInTheMiddleOfFragment(this@asDiffFragmentsReversed, offset, leftText, rightText)) {
        iterateForward(iterator, leftText, rightText, flush = { _, _ -> false })
      }
    }
    var i = 0L
    iterateBackward(iterator, leftText, rightText, flush = { l, r ->
      yieldFragment(i, l, r, leftText, rightText)
      i++
      true
    })
  }
}

/**
 * Left offsets are measured in the text before the operation, right offsets in the text after it.
 */
private fun moveIteratorToOffset(iterator: OpsIterator, offset: DiffOffset) {
  when (offset) {
    is DiffOffset.Left -> iterator.scanTo(OpsIterator.Pos.LenBefore(offset.value.toInt()))
    is DiffOffset.Right -> iterator.scanTo(OpsIterator.Pos.LenAfter(offset.value.toInt()))
  }
}

/**
 * Finds the nearest Replace after the offset and the nearest one before it, using a fresh iterator
 * so the caller's iterator is not moved; the offset counts as inside a group only if both exist
 * and would merge on at least one side.
 */
private fun isInTheMiddleOfFragment(operation: Operation, offset: DiffOffset, leftText: Text, rightText: Text): Boolean {
  val iterator = operation.begin()
  moveIteratorToOffset(iterator, offset)

  var nextLeft: TextRange? = null
  var nextRight: TextRange? = null
  while (iterator.hasNext()) {
    val (l, r) = iterator.location()
    val left = l.toLong()
    val right = r.toLong()
    when (val op = iterator.next()) {
      is Op.Retain -> {}
      is Op.Replace -> {
        nextLeft = TextRange(left, left + op.lenBefore)
        nextRight = TextRange(right, right + op.lenAfter)
        break
      }
    }
  }
  // Repositions to the offset because the forward scan above may have consumed ops past it.
  moveIteratorToOffset(iterator, offset)
  var prevLeft: TextRange? = null
  var prevRight: TextRange? = null
  while (iterator.hasPrev()) {
    val (l, r) = iterator.location()
    val left = l.toLong()
    val right = r.toLong()
    when (val op = iterator.prev()) {
      is Op.Retain -> {}
      is Op.Replace -> {
        // Going backwards, location() is the end of the op just returned by prev(), so the range
        // extends back from it.
        prevLeft = TextRange(left - op.lenBefore, left)
        prevRight = TextRange(right - op.lenAfter, right)
        break
      }
    }
  }
  // prevRight and nextRight are set together with the left ranges, so they are non-null whenever
  // this check reaches them.
  return prevLeft != null && nextLeft != null &&
         (canMerge(prevLeft, nextLeft, leftText) || canMerge(prevRight, nextRight, rightText))
}

/**
 * Accumulates Replace ranges in both texts while they merge, and flushes the group when a Replace
 * merges on neither side; Retains only advance the offsets.
 */
private suspend fun SequenceScope<Pair<DiffFragment, DiffFragment>>.iterateForward(
  iterator: OpsIterator,
  leftText: Text,
  rightText: Text,
  flush: suspend SequenceScope<Pair<DiffFragment, DiffFragment>>.(leftWords: List<TextRange>, rightWords: List<TextRange>) -> Boolean,
) {
  val (startLeft, startRight) = iterator.location()
  var leftOffset = startLeft.toLong()
  var rightOffset = startRight.toLong()
  val leftWords = ArrayList<TextRange>()
  val rightWords = ArrayList<TextRange>()
  while (iterator.hasNext()) {
    when (val op = iterator.next()) {
      is Op.Retain -> {
        leftOffset += op.len
        rightOffset += op.len
      }
      is Op.Replace -> {
        val leftWord = TextRange(leftOffset, leftOffset + op.lenBefore)
        val rightWord = TextRange(rightOffset, rightOffset + op.lenAfter)
        // With an empty group, lastOrNull is null and canMerge returns true, so the first Replace
        // always starts a group without a flush.
        if (!canMerge(leftWords.lastOrNull(), leftWord, leftText) &&
            !canMerge(rightWords.lastOrNull(), rightWord, rightText)) {
          // A refused flush steps the iterator back over the Replace just read, so it sits before
          // the op that would have opened the next group.
          if (!flush(leftWords, rightWords)) {
            iterator.prev()
            return
          }
          // The lists are reused after flushing, which is why toFragment copies the words it
          // keeps.
          leftWords.clear()
          rightWords.clear()
        }
        leftWords.add(leftWord)
        rightWords.add(rightWord)

        leftOffset += op.lenBefore
        rightOffset += op.lenAfter
      }
    }
  }
  // The trailing group is flushed once the ops run out; its return value is ignored.
  if (leftWords.isNotEmpty()) {
    flush(leftWords, rightWords)
  }
}

/**
 * Mirror of iterateForward; words are gathered from right to left and reversed before flushing, so
 * callers always get them in text order.
 */
private suspend fun SequenceScope<Pair<DiffFragment, DiffFragment>>.iterateBackward(
  iterator: OpsIterator,
  leftText: Text,
  rightText: Text,
  flush: suspend SequenceScope<Pair<DiffFragment, DiffFragment>>.(leftWords: List<TextRange>, rightWords: List<TextRange>) -> Boolean,
) {
  val (startLeft, startRight) = iterator.location()
  var leftOffset = startLeft.toLong()
  var rightOffset = startRight.toLong()
  val leftWords = ArrayList<TextRange>()
  val rightWords = ArrayList<TextRange>()
  while (iterator.hasPrev()) {
    when (val op = iterator.prev()) {
      is Op.Retain -> {
        leftOffset -= op.len
        rightOffset -= op.len
      }
      is Op.Replace -> {
        val leftWord = TextRange(leftOffset - op.lenBefore, leftOffset)
        val rightWord = TextRange(rightOffset - op.lenAfter, rightOffset)
        // Arguments are swapped compared with the forward walk, because the new range lies before
        // the previously collected one.
        if (!canMerge(leftWord, leftWords.lastOrNull(), leftText) &&
            !canMerge(rightWord, rightWords.lastOrNull(), rightText)) {
          // On refusal, next() restores the Replace that prev() just consumed, leaving the
          // iterator after it.
          if (!flush(leftWords.reversed(), rightWords.reversed())) {
            iterator.next()
            return
          }
          leftWords.clear()
          rightWords.clear()
        }
        leftWords.add(leftWord)
        rightWords.add(rightWord)

        leftOffset -= op.lenBefore
        rightOffset -= op.lenAfter
      }
    }
  }
  if (leftWords.isNotEmpty()) {
    flush(leftWords.reversed(), rightWords.reversed())
  }
}

private suspend fun SequenceScope<Pair<DiffFragment, DiffFragment>>.yieldFragment(
  id: Long,
  leftWords: List<TextRange>,
  rightWords: List<TextRange>,
  leftText: Text,
  rightText: Text,
) {
  val left = toFragment(id, leftWords, rightWords, leftText, rightText, DiffFragmentType.DELETED, DiffFragmentType.ADDED)
  val right = toFragment(id, rightWords, leftWords, rightText, leftText, DiffFragmentType.ADDED, DiffFragmentType.DELETED)
  require(left.type == right.type) { "different types: $left, $right" }
  yield(left to right)
}

private fun toFragment(
  id: Long,
  ourWords: List<TextRange>,
  theirWords: List<TextRange>,
  ourText: Text,
  theirText: Text,
  onlyOurType: DiffFragmentType,
  onlyTheirType: DiffFragmentType,
): OperationDiffFragment {
  // The fragment covers from the first word's start to the last word's end, including any
  // unchanged text between merged words.
  val ourRange = TextRange(ourWords.first().start, ourWords.last().end)
  val theirRange = TextRange(theirWords.first().start, theirWords.last().end)
  val (ourStartLine, ourLineCount) = toLines(ourRange, ourText, theirRange, theirText)
  val (_, theirLineCount) = toLines(theirRange, theirText, ourRange, ourText)
  // Line counts decide the type, not character lengths, so a change that covers no whole line on
  // either side is UNCHANGED.
  val type =
    if (ourLineCount > 0 && theirLineCount > 0) DiffFragmentType.MODIFIED
    else if (ourLineCount > 0) onlyOurType
    else if (theirLineCount > 0) onlyTheirType
    else DiffFragmentType.UNCHANGED
  return OperationDiffFragment(id, type, ArrayList(ourWords), ourStartLine.toInt(), ourLineCount.toInt(), ourText)
}

private fun toLines(
  ourRange: TextRange,
  ourText: Text,
  theirRange: TextRange,
  theirText: Text,
): Pair<Long, Long> {
  // Offsets are clamped to the text length before the line lookup.
  val ourStart = ourText.view().textLineAtOffset(ourRange.start.toInt().coerceAtMost(ourText.charCount))
  val ourEnd = ourText.view().textLineAtOffset(ourRange.end.toInt().coerceAtMost(ourText.charCount))
  val theirStart = theirText.view().textLineAtOffset(theirRange.start.toInt().coerceAtMost(theirText.charCount))
  val theirEnd = theirText.view().textLineAtOffset(theirRange.end.toInt().coerceAtMost(theirText.charCount))
  // Returns the start line and the line count of our range, adjusting for ranges at the end of the
  // text, at line starts, or ending after a newline; the final case counts every line from start
  // to end.
  return when {
    // An empty range at the end of our text, against a range starting at the end of its line, is
    // an insertion point after our last line: start line is the last line plus one, or 0 for empty
    // text.
    ourRange.isEmpty() && (ourRange.start == ourText.charCount.toLong()) &&
    (theirRange.start == theirStart.toCharExcludingSeparator.toLong()) -> {
      val startLine = if (ourText.charCount > 0) ourStart.lineNumber + 1 else 0L
      startLine to 0
    }
    theirRange.isEmpty() && (theirRange.start == theirText.charCount.toLong()) &&
    (ourRange.start == ourStart.toCharExcludingSeparator.toLong()) -> {
      val startLine = if (theirText.charCount > 0) ourStart.lineNumber + 1 else 0L
      val lineCount = ourEnd.lineNumber - startLine + 1
      startLine to lineCount
    }
    // Our range is empty while theirs starts at a line start and ends at a line start or on their
    // last line, so our side is an empty gap before ourStart.
    ourRange.isEmpty() && (theirStart.fromChar.toLong() == theirRange.start) &&
    ((theirEnd.fromChar.toLong() == theirRange.end) || (theirEnd.toCharExcludingSeparator.toLong() == theirText.charCount.toLong())) -> {
      ourStart.lineNumber to 0
    }
    // Theirs is empty and ours starts at a line start and ends at a line start or on our last
    // line.
    theirRange.isEmpty() && (ourStart.fromChar.toLong() == ourRange.start) &&
    ((ourRange.end == ourEnd.fromChar.toLong()) || (ourEnd.toCharExcludingSeparator.toLong() == ourText.charCount.toLong())) -> {
      val lineCount =
        if (ourText.view().get((ourRange.end.toInt() - 1).coerceAtMost(ourText.charCount - 1)) == '\n') {
          ourEnd.lineNumber - ourStart.lineNumber
        }
        else {
          ourEnd.lineNumber - ourStart.lineNumber + 1
        }
      ourStart.lineNumber to lineCount
    }
    // Against a non-empty other side, a range ending just after a newline also counts the line
    // that follows; range 0..2 in "a\nb" gives count 2.
    theirRange.isNotEmpty() && (ourRange.end > 0) &&
    ourText.view().get((ourRange.end.toInt() - 1).coerceAtMost(ourText.charCount - 1)) == '\n' -> {
      ourStart.lineNumber to (ourEnd.lineNumber - ourStart.lineNumber + 1)
    }
    (ourRange.end == ourEnd.fromChar.toLong()) && ourRange.isNotEmpty() -> {
      // A non-empty range that ends exactly at a line start leaves that line out.
      ourStart.lineNumber to (ourEnd.lineNumber - ourStart.lineNumber)
    }
    else -> ourStart.lineNumber to (ourEnd.lineNumber - ourStart.lineNumber + 1)
  }
}

private fun canMerge(first: TextRange?, second: TextRange?, text: Text): Boolean {
  if (first == null || second == null) {
    return true
  }
  val startLine = offsetToLine(first.start, text)
  // endLine is one past the line of the last character; for an empty range it equals startLine.
  val endLine = if (first.isNotEmpty()) offsetToLine(first.end - 1, text) + 1 else startLine
  val secondStartLine = offsetToLine(second.start, text)

  // [..]*[..{..]**[..}..]** does not merge
  // [..{..]**[..}..]******* merges
  return (startLine..endLine).first <= secondStartLine && secondStartLine <= (startLine..endLine).last
}

/**
 * Lines at or past lineCount map to the end of the text.
 */
internal fun lineToOffset(line: Int, text: Text): Int {
  return if (line >= text.lineCount) {
    text.charCount
  }
  else {
    text.view().lineStartOffset(getLine(line))
  }
}

/**
 * Offsets at or past the end of the text map to lineCount, one past the last line index.
 */
private fun offsetToLine(offset: Long, text: Text) =
  if (offset < text.charCount) text.view().lineAt(offset.toInt()) else text.lineCount
