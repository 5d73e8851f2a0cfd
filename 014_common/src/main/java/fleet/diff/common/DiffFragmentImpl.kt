/*
 * Implements DiffFragment over one text range. Start, end, paint and edit ranges all come from
 * that range, and the word ranges are the ranges of its modifications.
 */
package fleet.diff.common

import andel.text.Text
import andel.text.TextRange

/**
 * A fragment over a plain range of text, with its word changes.
 */
data class DiffFragmentImpl(
  val id: FragmentId,
  override val type: DiffFragmentType,
  val modifications: List<Text.ModificationDiff>,
  val range: TextRange,
  val text: Text,
) : DiffFragment {
  override val startOffset: Long
    get() = range.start
  override val endOffsetExcluding: Long
    get() = range.end
  override val wordRanges: List<TextRange>
    get() = modifications.map { it.range }
  override val paintRange: TextRange
    get() = range
  override val editRange: TextRange
    get() = range
}
