/*
 * Reports whether any range in one list strictly intersects any range in the other, walking both
 * lists once in a merge-style pass that expects each list sorted by start.
 */
package fleet.ai.completion.frontend.processing.filter

import ai.grazie.utils.IteratorWithCurrent
import andel.text.TextRange
import andel.text.intersectsStrict

internal object TextRangeUtils {
  fun List<TextRange>.intersectsStrictSorted(other: List<TextRange>): Boolean {
    val ranges1 = IteratorWithCurrent(this.iterator()).also { it.advance() }
    val ranges2 = IteratorWithCurrent(other.iterator()).also { it.advance() }
    while (!ranges1.done() && !ranges2.done()) {
      if (ranges1.current().intersectsStrict(ranges2.current())) {
        return true
      }
      else if (ranges1.current().start < ranges2.current().start) {
        ranges1.advance()
      } else {
        ranges2.advance()
      }
    }
    return false
  }
}
