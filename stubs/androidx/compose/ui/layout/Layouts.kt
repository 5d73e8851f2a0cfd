// Stand-in for the host UI toolkit's fork of compose: a layout of custom measure (recorded with its content).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.Layout(content: ElnoviaContext.() -> Unit, modifier: Modifier = Modifier, measurePolicy: MeasurePolicy) =
  layout("Layout", content = content)
