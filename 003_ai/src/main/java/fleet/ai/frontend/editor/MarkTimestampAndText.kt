/*
 * Change that stores a new timestamp and document text for a markup state and empties its markup
 * list, so no markups stay attached to the earlier text.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

class MarkTimestampAndText(
  private val markupState: AiDaemonMarkupState,
  private val timestamp: Long,
  private val currentText: String
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[markupState, AiDaemonMarkupState.markedTimestampAttr] = timestamp
    change[markupState, AiDaemonMarkupState.DocumentTextAttr] = currentText
    change[markupState, AiDaemonMarkupState.markupStateAttr] = emptyList()
  }
}
