/*
 * Wraps the message list in a selection container so the text inside it can be selected. It passes
 * the same tab, restore point and command cell down to MessageListSelectionContent.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.localHistory.AiChatRestoreState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.text.selection.ElnoviaSelectionContainer

internal class MessageListScrollContent(
  private val aiTab: AiAssistantTabEntity,
  private val restorePoint: AiChatRestoreState?,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(scroll: ElnoviaContext) {
    scroll.ElnoviaSelectionContainer(
      content = MessageListSelectionContent(aiTab, restorePoint, scrollToTheEndCommand)
    )
  }
}
