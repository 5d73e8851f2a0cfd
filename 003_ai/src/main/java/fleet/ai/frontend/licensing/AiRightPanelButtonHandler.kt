/*
 * Opens an AI chat when the right-panel button is pressed. Inside a saga on the plugin scope, it
 * reuses the first assistant tab that has no current request and an empty chat, and navigates to
 * it with the activation page window as the show target. If no such tab exists, it performs the
 * new-assistant-tool action instead.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.aiChatViewType

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class AiRightPanelButtonHandler(
  private val scope: PluginScope,
  private val activationPageEntity: WindowEntity,
) : (HandlerScope) -> Unit {

  override operator fun invoke(it: HandlerScope) {
    val onClick = {
      scope.saga {
        // Reuse an idle chat tab that has no snippets yet, otherwise open a new assistant tool
        val chat =
          AiAssistantTabEntity.all().firstOrNull { it.currentRequest == null && it.chat.snippets.isEmpty() }

        if (chat == null) {
          performAction(it.actionContext, AiActionIds.newAssistantTool)
          return@saga
        }

        navigate(
          aiChatViewType,
          AiChatLocation(
            chat.chat.uid,
            chat.chat.source,
            defaultChatType()
          ),
          ShowOpts(
            entity = activationPageEntity,
          ),
        )
      }
    }

    // The click lambda is built and run right away, so each call to the handler starts exactly one
    // saga.
    onClick()
  }
}
