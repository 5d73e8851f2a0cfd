/*
 * Wraps an Operation as a serializable diff from left to right text; diffs compose in sequence,
 * and queries expose it as paired left/right fragments, optionally from an offset and in either
 * direction.
 */
package fleet.diff.common

import andel.operation.Op
import andel.operation.Operation
import andel.operation.compose
import andel.operation.isIdentity
import andel.text.Text
import andel.text.TextRange
import kotlinx.serialization.Serializable

@Serializable
data class SideBySideDiff(val operation: Operation) {
  fun isEmpty() = operation.isIdentity()

  fun compose(subsequent: SideBySideDiff): SideBySideDiff =
    SideBySideDiff(operation.compose(subsequent.operation))

  fun query(
    leftText: Text,
    rightText: Text,
    offset: DiffOffset? = null,
    forward: Boolean = true,
  ): Sequence<Pair<DiffFragment, DiffFragment>> =
    operation.asDiffFragments(leftText, rightText, offset, forward)

  /**
   * Only the first pair from the offset is checked: if its right fragment neither starts at nor
   * contains offset, the result is null.
   */
  fun queryByRightOffset(
    leftText: Text,
    rightText: Text,
    offset: Long,
  ): Pair<DiffFragment, DiffFragment>? =
    query(leftText, rightText, DiffOffset.Right(offset), forward = true)
      .takeWhile { (_, right) ->
        right.startOffset == offset ||
        TextRange(right.startOffset, right.endOffsetExcluding).contains(offset)
      }
      .firstOrNull()

  fun queryRight(
    leftText: Text,
    rightText: Text,
    offset: Long = 0,
    forward: Boolean = true,
  ): Sequence<DiffFragment> =
    query(leftText, rightText, DiffOffset.Right(offset), forward).map { (_, right) -> right }

  /**
   * Sums Retain lengths before the first Replace, e.g. Retain(5), Retain(3), Replace gives 8; with
   * no Replace it returns the total retained length.
   */
  fun getRightStartOffset(      
  ): Long {
    var rightStartOffset = 0L
    operation.ops.forEach { op ->
      when (op) {
        is Op.Retain -> rightStartOffset += op.len
        is Op.Replace -> return rightStartOffset
      }
    }
    return rightStartOffset
  }
}
