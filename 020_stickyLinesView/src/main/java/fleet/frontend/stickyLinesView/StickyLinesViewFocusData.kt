/*
 * Contributes focus data: it stores a Padded vertical scroll-command kind, built from the sticky
 * line count and the constant 2, under scrollCommandKindY.
 */
package fleet.frontend.stickyLinesView

import andel.editor.EditorScrollKind

import elnovia.model.components.editor.EditorDataKeys
import elnovia.ui.core.FocusDataContext

class StickyLinesViewFocusData(private val stickyLinesCount: Int) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(
      EditorDataKeys.scrollCommandKindY,
      EditorScrollKind.Padded(
        stickyLinesCount,
        2
      )
    )
  }
}
