/*
 * Builds the Edit Message action for an AI chat message. The action is hidden unless some
 * assistant tab shows the message's chat. Its callback toggles editing on that tab: a second press
 * on the message already being edited removes the edit entity, and otherwise any current edit is
 * replaced by one for this message.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.editedMessage
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

fun editMessageAction(): Action = buildAction(AiActionIds.editMessage, "Edit Message…") {
  allowSupervisor()
  val messageReq = required(AiDataKeys.AiChatMessage)
  dynamic {
    val message: ChatMessageEntity = getValue(messageReq)
    val tab = AiAssistantTabEntity.all().firstOrNull { it.chat == message.parentChat }
    // hide the action for messages that belong to no open assistant tab
    if (tab == null) {
      setHidden(true)
      return@dynamic
    }
    callback {
      coroutineScope.launch {
        // If the auth check shows its error dialog, the callback stops before any change is made.
        if (showAiAuthErrorDialogIfNeeded()) return@launch
        change {
          val currentEdit = tab.editedMessage()
          // Comparing against the tab's current edit is what makes the action a toggle rather than
          // always starting a new edit.
          if (currentEdit?.message == message) {
            tab.editedMessage()?.delete()
          }
          else {
            currentEdit?.delete()
            AiChatEditMessageEntity(tab, message)
          }
        }
      }
    }

  }
}
