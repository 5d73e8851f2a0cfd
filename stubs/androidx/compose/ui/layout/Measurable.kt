// Stand-in for the host UI toolkit's fork of compose: a child of a layout that can be measured (to the largest size allowed, here).
package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints

class Measurable : IntrinsicMeasurable {
  fun measure(constraints: Constraints): Placeable = Placeable(constraints.minWidth, constraints.minHeight)

  /** Nothing is laid out here, so a child has no natural height of its own. */
  override fun minIntrinsicHeight(width: Int): Int = 0

  override fun maxIntrinsicHeight(width: Int): Int = 0
}
