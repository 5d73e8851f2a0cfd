/*
 * Undoes a chat restore point when a button handler fires. The undo runs in a coroutine launched
 * in the plugin scope, so invoke returns without waiting for it.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.ai.frontend.localHistory.undo
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.ui.events.HandlerScope

class UndoRestorePointAction(private val pluginScope: PluginScope, private val restorePoint: AiChatRestoreState) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    pluginScope.launch {
      restorePoint.undo(pluginScope)
    }
  }
}
