/*
 * Change that stores a new timestamp and document text for a markup state and merges freshly
 * computed markups for one text range into its existing list.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.protocol.code.daemon.DaemonApi

class ReplaceMarkupsInRange(
  private val markupState: AiDaemonMarkupState,
  private val timestamp: Long,
  private val currentText: String,
  private val newMarkups: List<DaemonApi.Highlight.Markup>,
  private val markRange: TextRange
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[markupState, AiDaemonMarkupState.markedTimestampAttr] = timestamp
    change[markupState, AiDaemonMarkupState.DocumentTextAttr] = currentText
    // Drops each old markup whose start or end offset falls in markRange, then appends newMarkups
    // after the kept ones. A markup spanning past both ends survives: with range 10..20, a markup
    // from 5 to 25 is kept.
    change[markupState, AiDaemonMarkupState.markupStateAttr] = markupState.markups.filterNot {
      it.startOffset.toLong() in markRange || it.endOffset.toLong() in markRange
    } + newMarkups
  }
}
