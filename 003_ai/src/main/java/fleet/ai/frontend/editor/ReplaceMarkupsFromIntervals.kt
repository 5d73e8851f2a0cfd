/*
 * Change that sets a markup state's timestamp and replaces its whole markup list with the given
 * intervals, each converted to a daemon API markup in the order passed. Unlike the change that
 * marks timestamp and text, this one leaves the stored document text untouched.
 */
package fleet.ai.frontend.editor

import andel.intervals.Interval

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.code.daemon.DaemonMarkupData

class ReplaceMarkupsFromIntervals(
  private val markupState: AiDaemonMarkupState,
  private val timestamp: Long,
  private val markupsReverseOrder: List<Interval<Long, DaemonMarkupData>>
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[markupState, AiDaemonMarkupState.markedTimestampAttr] = timestamp
    // Intervals arrive sorted by start offset in descending order
    change[markupState, AiDaemonMarkupState.markupStateAttr] = markupsReverseOrder.map { it.toDaemonApiMarkup() }
  }
}
