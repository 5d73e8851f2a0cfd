/*
 * Forwards the editor to the context's autoImportWidget call; it keeps no state of its own.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.common.document.EditorEntity
import elnovia.ElnoviaContext

internal object AutoImportWidgetRenderer : (ElnoviaContext, EditorEntity) -> Unit {
  override fun invoke(autoImportWidget: ElnoviaContext, editor: EditorEntity) {
    autoImportWidget.autoImportWidget(editor)
  }
}
