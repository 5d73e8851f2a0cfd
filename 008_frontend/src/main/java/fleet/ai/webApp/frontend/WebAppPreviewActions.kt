/*
 * Defines two page action ids and a helper that asks the AI chat to apply a fix after the web app
 * fails to load at a given URL.
 */
package fleet.ai.webApp.frontend

import fleet.ai.frontend.api.sendPromptToChat
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionId

object WebAppPreviewActions {
  val Load: ActionId = ActionId("ai/web-page-load")
  val Jump: ActionId = ActionId("ai/web-page-jump")
}

fun requestChatToFix(pluginScope: PluginScope, fixText: String, url: String) {
  // Launching in pluginScope lets the caller return at once, and the send is cancelled along with
  // the scope.
  pluginScope.launch {
    val firstMessage = buildString {
      appendLine("Web application is failed to load on address $url")
      appendLine("Try to apply the fix:")
      appendLine(fixText)
    }
    sendPromptToChat(
      fixText,
      firstMessage
    )
  }
}
