/*
 * Opens the chat chosen in a list selection. Chats that no longer exist are ignored. If one
 * remains and differs from the tab's current chat, a saga navigates to its view. An empty
 * selection, or one with no existing chats, does nothing.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.defaultChatType
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.aiChatViewType
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class ChatSelectionHandler(private val tab: AiAssistantTabEntity, private val pluginScope: PluginScope) : (HandlerScope, List<AiChatEntity>) -> Unit {
    override fun invoke(listModel: HandlerScope, items: List<AiChatEntity>) {
      // At most one of the selected chats may still exist; more than one is an error.
      var single: AiChatEntity? = null
      var found = false
      for (element in items) {
        if (element.exists()) {
          require(!found) { "Collection contains more than one matching element: $single, $element" }
          single = element
          found = true
        }
      }
      single?.let { item ->
        if (tab.chat != item) {
          // The action context must hold a window, because `!!` throws `NullPointerException`
          // without one.
          saga(pluginScope, item) {
            navigate(aiChatViewType, AiChatLocation(item.uid, item.source, defaultChatType()), ShowOpts(
              ensureWindow = listModel.actionContext[FleetDataKeys.window]!!
            ))
          }
        }
      }
      Propagate.STOP
    }
}
