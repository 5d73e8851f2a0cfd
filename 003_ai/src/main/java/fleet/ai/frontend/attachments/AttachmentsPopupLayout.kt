package fleet.ai.frontend.attachments

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

/**
 * Lays the attachments popup's list out at its own measured size, at the popup's origin.
 */
internal object AttachmentsPopupLayout : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints)
    return scope.layout(placeable.width, placeable.height) {
      placeable.place(0, 0)
    }
  }
}
