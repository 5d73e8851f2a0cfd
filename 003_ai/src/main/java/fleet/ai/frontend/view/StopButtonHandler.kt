/*
 * On a click, starts a saga for the tab that first logs a stop report with the chat's source and
 * uid. It then sends a Stop command into the tab's send channel.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class StopButtonHandler(private val pluginScope: PluginScope, private val tab: AiAssistantTabEntity) :
  (HandlerScope) -> Unit {

  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(tab) {
      AiReports.Chat(tab.chat.source).logStop(tab.chat.uid)
      tab.sendChannel.send(AiChatCommand.Stop)
    }
  }
}
