/*
 * Whenever focus data is collected, registers the input editor under the last-editor-entity key so
 * lookups of that key find it.
 */
package fleet.ai.frontend.view

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import elnovia.ui.core.FocusDataContext

internal class FocusDataHandler(private val inputEditor: EditorEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.lastEditorEntity, inputEditor)
  }

}
