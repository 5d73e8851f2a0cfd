// Stand-in for the host UI toolkit's fork of compose: a layout that lays out its slots while it measures (recorded
// with what its slots lay out, measured once with no bounds).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.SubcomposeLayout(modifier: Modifier = Modifier, measurePolicy: SubcomposeMeasureScope.(Constraints) -> MeasureResult) =
  layout("SubcomposeLayout") { SubcomposeMeasureScope(this).measurePolicy(Constraints()) }
