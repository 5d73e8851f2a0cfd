/*
 * Sets the message list to a preferred width of chatMaxWidth by placing MessageListItems in a
 * column of that width. This is the step between the selection container and the item column.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.localHistory.AiChatRestoreState
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class MessageListSelectionContent(
  private val aiTab: AiAssistantTabEntity,
  private val restorePoint: AiChatRestoreState?,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(elnoviaContext: ElnoviaContext) {
    // Modifier.width only sets a preferred width, so tighter constraints from the parent can still
    // narrow the column.
    elnoviaContext.Column(
      Modifier.width(chatMaxWidth),
      content = MessageListItems(aiTab, restorePoint, scrollToTheEndCommand),
    )
  }
}
