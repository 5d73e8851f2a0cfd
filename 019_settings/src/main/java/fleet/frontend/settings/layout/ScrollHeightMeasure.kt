/*
 * Sizes a layout as its first child's size plus extra height, and places only that first child at
 * the origin.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class ScrollHeightMeasure(private val scrollHeight: Dp?) : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult = with(measureScope) {
    // The measurables list must be non-empty; the last child is measured only to read its height.
    val placeableGroup = measurables.first().measure(constraints)
    val placeableLastSettingsGroup = measurables.last().measure(constraints)
    val topPadding = 10.dp
    // Example: scroll height 600 px, last group 200 px, padding 10 px gives 390 px extra; a null
    // scroll height or a taller last group gives 0.
    val addedHeight = (scrollHeight?.roundToPx()?.minus(placeableLastSettingsGroup.height)?.minus(topPadding.roundToPx()) ?: 0).coerceAtLeast(0)
    layout(placeableGroup.width, placeableGroup.height + addedHeight) {
      placeableGroup.place(0, 0)
    }
  }
}
