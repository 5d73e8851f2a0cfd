// Stand-in for the host's smart mode frontend: the tag of actions that need smart mode, and the dialog shown when one is not available.
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.ChangeScope
import elnovia.ui.components.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.util.EnumSet

const val SMART_MODE_ACTION_TAG = "smart-mode-action"

val smartModeActionUnavailableDialogKey = DialogKey<SmartModeActionUnavailableDialog>("smart-mode-action-unavailable")

fun ChangeScope.showSmartModeActionUnavailableDialog(message: String, suggestEnablingSmartMode: Boolean): DialogEntity<SmartModeActionUnavailableDialog> {
  val dialog = new(SmartModeActionUnavailableDialog) {
    it[SmartModeActionUnavailableDialog.messageAttr] = message
    it[SmartModeActionUnavailableDialog.suggestEnablingSmartModeAttr] = suggestEnablingSmartMode
  }
  return showDialog(lastFocusedWindowLayout(), smartModeActionUnavailableDialogKey, dialog, EnumSet.of(CloseOn.CANCEL), DialogFocusPolicy.NON_MODAL) { ConfirmDialogCommand.CLOSE }
}
