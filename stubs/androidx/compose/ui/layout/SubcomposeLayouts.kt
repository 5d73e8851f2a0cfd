// Stand-in for the host UI toolkit's fork of compose: a layout that lays out its slots while it measures (recorded
// with what its slots lay out and the click its modifier handles, measured once with no bounds).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

fun ElnoviaContext.SubcomposeLayout(modifier: Modifier = Modifier, measurePolicy: SubcomposeMeasureScope.(Constraints) -> MeasureResult) {
  @Suppress("UNCHECKED_CAST")
  val onClick = modifier.elements.lastOrNull { it.first == "onClick" }?.second as (() -> Unit)?
  layout("SubcomposeLayout", onClick = onClick) { SubcomposeMeasureScope(this).measurePolicy(Constraints()) }
}
