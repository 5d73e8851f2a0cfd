/*
 * Registers an action that opens the AI chat with the latest date in the window the action runs
 * for. Each time the action is evaluated, its dynamic block picks that chat; its callback then
 * launches the navigation in the contributor's scope and forces the window to activate.
 */
package fleet.ai.frontend.actions

import elnovia.model.buildAction
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.aiChatViewType
import kotlinx.coroutines.launch

/**
 * Registers the action that opens the most recently used AI chat in the window; it is offered only
 * while a chat exists.
 */
fun ContributionScope.registerGotoRecentChatAction() {
  val pluginScope = contributorScope
  actions(buildAction(AiActionIds.recentChats, "Go to Recent AI Chat") {
    val windowReq = required(FleetDataKeys.window)
    dynamic {
      // On equal dates the first chat found wins; with no chats the block returns before setting
      // any callback.
      val chat = AiChatEntity.all().maxByOrNull { it.date } ?: return@dynamic
      callback {
        pluginScope.launch {
          withEntities(chat) {
            navigate(aiChatViewType,
                     AiChatLocation(chatId = chat.uid, source = chat.source, type = defaultChatType()),
                     opts = ShowOpts(window = windowReq.value, forceActivate = true))
          }
        }
      }
    }
  })
}
