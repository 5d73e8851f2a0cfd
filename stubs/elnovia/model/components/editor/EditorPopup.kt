// Stand-in for the host UI toolkit's editor: a popup shown in an editor at its entity's anchor (its content is laid out, not drawn).
package elnovia.model.components.editor

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.PopupFocusPolicy
import elnovia.model.PopupPlace

class EditorPopup(
  val focusPolicy: PopupFocusPolicy,
  val place: PopupPlace,
  val closeOnEscape: Boolean,
  /** The overlay the popup is shown in; null for the editor's own. */
  val hostKey: Any?,
  /** Moves the popup's anchor point, given the popup's size. */
  val anchorAdjustment: (DpOffset, DpSize) -> DpOffset,
  val contents: ElnoviaContext.() -> Unit,
) {
  /** Where a popup stands. */
  sealed class Position {
    /** At [range] of the editor's text: above it at [top] or below it at [bottom], where there is room. */
    class Range(val range: andel.text.TextRange, val top: androidx.compose.ui.Alignment.Vertical, val bottom: androidx.compose.ui.Alignment.Vertical) : Position()
  }
}
