// Stand-in for the host UI toolkit's layout: measuring a culling layout's element, and where it is placed in the viewport.
package elnovia.ui.layout

import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext

class CullingLayoutMeasureScope(private val context: ElnoviaContext) {
  /** Places the element at the top of the viewport, [width] by [height]; [placement] runs with where it lies. */
  fun layout(width: Int, height: Int, placement: (ElnoviaContext, IntRect) -> Unit) = placement(context, IntRect(0, 0, width, height))
}
