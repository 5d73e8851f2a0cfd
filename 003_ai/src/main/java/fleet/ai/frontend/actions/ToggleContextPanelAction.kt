/*
 * Builds an action that flips the visibility of the current AI chat tab's context panel by
 * updating its context entity inside a shared change.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.internal.AiChatContextEntity
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

fun toggleContextPanelAction(): Action = buildAction(AiActionIds.toggleContextPanel, "Toggle Context Panel") {
  allowSupervisor()

  val tabReq = required(AiDataKeys.AiChatTab)
  dynamic {
    // A chat with no context returns early, so the action gets no callback.
    val context = tabReq.value.chat.context ?: return@dynamic

    callback {
      // The update is a suspend function, so it runs in a launched coroutine.
      coroutineScope.launch {
        toggleContextPanelVisibility(context)
      }
    }
  }
}

private suspend fun toggleContextPanelVisibility(context: AiChatContextEntity) {
  change {
    shared {
      context.update {
        // An unset visibility becomes false
        it[AiChatContextEntity.VisibleAttr] = context.visible?.not() ?: false
      }
    }
  }
}
