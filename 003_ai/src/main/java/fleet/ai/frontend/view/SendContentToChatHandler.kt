/*
 * On a click, starts a saga on the plugin scope, keyed by the tab, that sends the tab's chat input
 * content to its chat.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.actions.sendChatInputContentToChat
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class SendContentToChatHandler(private val pluginScope: PluginScope, private val tab: AiAssistantTabEntity) :
  (HandlerScope) -> Unit {

  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(tab) { sendChatInputContentToChat(tab) }
  }
}
