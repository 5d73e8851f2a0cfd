/*
 * Orders markup intervals by start offset with the largest first, because compare swaps a and b;
 * for example, starts 5 and 9 sort as 9 then 5.
 */
package fleet.ai.frontend.editor

import andel.intervals.Interval

import fleet.frontend.code.daemon.DaemonMarkupData

import java.util.Comparator

class IntervalByFromDescending : Comparator<Interval<Long, DaemonMarkupData>> {
  override fun compare(a: Interval<Long, DaemonMarkupData>, b: Interval<Long, DaemonMarkupData>): Int {
    return b.from.compareTo(a.from)
  }
}
