package fleet.ai.frontend.patcher

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

/**
 * A layout modifier that measures the content at its intrinsic height
 * and shifts it up by half of the amount it exceeds the maximum height.
 */
object AiToolbarLayoutModifier : LayoutModifier {
  override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
    // Ignores the incoming height bound and measures at a fixed height. That height is the
    // content's min intrinsic height at the available width.
    val placeable = measurable.measure(Constraints.fixedHeight(measurable.minIntrinsicHeight(constraints.maxWidth)))
    return layout(placeable.width, placeable.height) {
      // If the content is 60 tall and maxHeight is 40, it moves up by 10. Content that fits gets
      // offset 0 because of coerceAtLeast.
      placeable.placeRelative(IntOffset(0, -((placeable.height - constraints.maxHeight) / 2).coerceAtLeast(0)))
    }
  }

  /**
   * Reports the max intrinsic height as the minimum, so parents reserve the full height.
   */
  override fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
    return measurable.maxIntrinsicHeight(width)
  }
}
