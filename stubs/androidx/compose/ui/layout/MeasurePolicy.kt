// Stand-in for the host UI toolkit's fork of compose: how a layout measures and places its children.
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints

fun interface MeasurePolicy {
  fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
}
