package fleet.diff.common

import andel.text.Text
import andel.text.TextRange

/**
 * A fragment read from an operation: the changed words and the lineCount lines from startLine that
 * hold them; no lines when the other side added or deleted whole lines here.
 */
data class OperationDiffFragment(
  val id: FragmentId,
  override val type: DiffFragmentType,
  override val wordRanges: List<TextRange>,
  val startLine: Int,
  val lineCount: Int,
  val text: Text,
) : DiffFragment {
  override val startOffset: Long
    get() = lineToOffset(startLine, text).toLong()
  override val endOffsetExcluding: Long
    get() = lineToOffset(startLine + lineCount, text).toLong()
  override val paintRange: TextRange
    get() = TextRange(startOffset, endOffsetExcluding)
  override val editRange: TextRange
    get() = TextRange(wordRanges.first().start, wordRanges.last().end)
}
