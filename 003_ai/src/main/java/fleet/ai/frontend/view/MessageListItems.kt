/*
 * Lays the message list out as a column whose content comes from MessageListColumnLambda, built
 * from the same tab, the optional restore point and the scroll-to-end command cell.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column

import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.localHistory.AiChatRestoreState
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * restorePoint may be null; it is handed on unchanged.
 */
internal class MessageListItems(
  private val aiTab: AiAssistantTabEntity,
  private val restorePoint: AiChatRestoreState?,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.Column(content = MessageListColumnLambda(aiTab, restorePoint, scrollToTheEndCommand))
  }
}
