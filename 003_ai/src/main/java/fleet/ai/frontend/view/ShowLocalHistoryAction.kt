/*
 * Opens local history at a chat restore point when a button handler fires. Inside a saga in the
 * plugin scope, it navigates to the local history view with the restore point's undo hash as the
 * target.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.localHistory.frontend.LocalHistoryLocation
import fleet.plugins.localHistory.frontend.localHistoryTypeId

import elnovia.ui.events.HandlerScope

class ShowLocalHistoryAction(private val pluginScope: PluginScope, private val restorePoint: AiChatRestoreState) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    pluginScope.saga {
      navigate(
        localHistoryTypeId,
        LocalHistoryLocation.TargetHash(hash = restorePoint.undoHash),
        ShowOpts(window = button.actionContext.windowEntity)
      )
    }
  }
}
