/*
 * Renders the action-unavailable dialog by passing the whole DialogEntity wrapper, not its inner
 * entity, to smartModeActionUnavailableDialog. The render options are not used.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import elnovia.ElnoviaContext

internal object SmartModeActionUnavailableDialogRenderer : (ElnoviaContext, DialogEntity<SmartModeActionUnavailableDialog>, RenderOptions) -> Unit {
  override fun invoke(dialogRenderer: ElnoviaContext, entity: DialogEntity<SmartModeActionUnavailableDialog>, options: RenderOptions) {
    dialogRenderer.smartModeActionUnavailableDialog(entity)
  }
}
