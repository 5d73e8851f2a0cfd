/*
 * Creates a SmartModeActionUnavailableDialog entity in a change. The entity gets a fixed message
 * and has the flag set that suggests enabling smart mode.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

internal object SmartModeActionUnavailableDialogFactory : (ChangeScope) -> SmartModeActionUnavailableDialog {
  override fun invoke(dialogRenderer: ChangeScope): SmartModeActionUnavailableDialog = dialogRenderer.new(SmartModeActionUnavailableDialog) {
    // The message is a constant, so every dialog created here shows the same text.
    it[SmartModeActionUnavailableDialog.messageAttr] = "Action is not available"
    it[SmartModeActionUnavailableDialog.suggestEnablingSmartModeAttr] = true
  }
}
