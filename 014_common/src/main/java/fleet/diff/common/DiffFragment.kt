package fleet.diff.common

import andel.text.TextRange

/**
 * One side of a changed place of a diff, in that side's text.
 */
interface DiffFragment {
  val type: DiffFragmentType

  /**
   * The whole lines the fragment takes, from startOffset to endOffsetExcluding.
   */
  val startOffset: Long
  val endOffsetExcluding: Long

  /**
   * The changed words, in order.
   */
  val wordRanges: List<TextRange>

  /**
   * The range painted as changed.
   */
  val paintRange: TextRange

  /**
   * The range that the change edits, from its first changed word to its last.
   */
  val editRange: TextRange
}
