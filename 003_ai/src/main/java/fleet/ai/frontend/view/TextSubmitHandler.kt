/*
 * Handles prompt submission by starting a saga in the plugin scope, with the tab as its entity,
 * that calls sendChatInputContentToChat for that tab.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.actions.sendChatInputContentToChat
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class TextSubmitHandler(private val pluginScope: PluginScope, private val tab: AiAssistantTabEntity) : Function2<HandlerScope, String, Unit> {
  override fun invoke(handlerScope: HandlerScope, text: String) {
    pluginScope.saga(
      entities = arrayOf(tab),
    ) {
      sendChatInputContentToChat(tab)
    }
  }
}
