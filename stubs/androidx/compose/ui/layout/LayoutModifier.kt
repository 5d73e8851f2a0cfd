// Stand-in for the host UI toolkit's fork of compose: a modifier that measures and places the element it is on (kept on the modifier, not run).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints

interface LayoutModifier : Modifier {
  override val elements: List<Pair<String, Any?>> get() = listOf("layout" to this)

  fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult

  fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int = measurable.minIntrinsicHeight(width)
}
