// Stand-in for the host UI toolkit's layout: an element laid out only while it shows in the viewport (the stand-in's viewport is 800 by 600).
package elnovia.ui.layout

import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

fun ElnoviaContext.CullingLayout(content: (CullingLayoutMeasureScope, Constraints) -> Unit) =
  content(CullingLayoutMeasureScope(this), Constraints(maxWidth = 800, maxHeight = 600))
