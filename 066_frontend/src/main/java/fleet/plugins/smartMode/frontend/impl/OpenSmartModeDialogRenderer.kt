/*
 * Unwraps the DialogEntity to its OpenSmartModeDialogEntity and hands that to
 * renderOpenSmartModeDialog. The render options are not used.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object OpenSmartModeDialogRenderer : (ElnoviaContext, DialogEntity<OpenSmartModeDialogEntity>, RenderOptions) -> Unit {
  override fun invoke(dialogRenderer: ElnoviaContext, entity: DialogEntity<OpenSmartModeDialogEntity>, options: RenderOptions) {
    dialogRenderer.renderOpenSmartModeDialog(entity.userEntity)
  }
}
