// Stand-in for the host UI toolkit's fork of compose: a child of a layout that can be measured (to the largest size allowed, here).
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints

class Measurable {
  fun measure(constraints: Constraints): Placeable = Placeable(constraints.minWidth, constraints.minHeight)
}
