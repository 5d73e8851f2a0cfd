/*
 * Stores the captured input editor under the last-editor-entity key of the focus data context it
 * is invoked with.
 */
package fleet.ai.frontend.view

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys

import elnovia.ui.core.FocusDataContext

private class FocusedEditorData(private val inputEditor: EditorEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.lastEditorEntity, inputEditor)
  }
}
