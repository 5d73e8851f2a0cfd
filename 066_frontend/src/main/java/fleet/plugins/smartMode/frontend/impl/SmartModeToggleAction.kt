/*
 * Toggles smart mode in a launched coroutine: it waits for the workspace, closes any popup on the
 * window's single header, then enables or disables smart mode and deletes every smart mode
 * problem; STOP is returned before that work finishes.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.SmartModeInitiationReason
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.actions.windowLayoutEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.Propagate

object SmartModeToggleAction : (CoroutineScope, ActionContext, Boolean) -> Propagate {

  override fun invoke(coroutineScope: CoroutineScope, ctx: ActionContext, isEnable: Boolean): Propagate {
    coroutineScope.launch {
      val workspace = waitForCurrentWorkspace()
      val windowLayout = ctx.windowLayoutEntity
      // Headers are the WindowHeaderEntity children of this window's layout entity.
      val headers = entities(LayoutEntity.parentAttr, windowLayout).filterIsInstance<WindowHeaderEntity>()
      // A window has at most one header; finding more than one is an error
      var single: WindowHeaderEntity? = null
      var found = false
      // Zero headers leave single null and skip the popup reset; a second header throws inside the
      // coroutine before any change is made.
      for (element in headers) {
        if (found) {
          throw IllegalArgumentException("Collection contains more than one matching element: $single, $element")
        }
        single = element
        found = true
      }
      val header = single
      change {
        if (header != null) {
          // The header can be removed between the lookup and this transaction, so existence is
          // rechecked inside the change.
          if (header.exists()) {
            header[WindowHeaderEntity.activePopupAttr] = MainToolbarPopup.None
          }
        }
        shared {
          if (workspace.exists()) {
            if (isEnable) {
              // Enabling first marks the workspace trusted and then starts smart mode with a
              // manual-enable reason.
              workspace.markTrusted()
              workspace.startSmartMode(SmartModeInitiationReason.ManuallyEnabled)
            }
            else {
              workspace.stopSmartMode()
            }
          }
          // Problems are cleared on both enable and disable, even when the workspace no longer
          // exists.
          SmartModeProblemEntity.all().forEach { delete(it) }
        }
      }
    }
    return Propagate.STOP
  }
}
