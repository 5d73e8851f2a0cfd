/*
 * Action handler that starts the chat's deletion in the plugin scope and returns without waiting
 * for the deletion to finish.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class ShowDeleteAction(private val pluginScope: PluginScope, private val chat: AiChatEntity) : (ActionContext) -> Unit {
  override fun invoke(element: ActionContext) {
    pluginScope.launch(block = DeleteChatBlock(chat = chat))
  }
}
