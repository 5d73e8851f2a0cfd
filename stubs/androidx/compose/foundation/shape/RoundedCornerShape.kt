// Stand-in for the host UI toolkit's fork of compose: a rectangle outline with rounded corners.
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

data class RoundedCornerShape(val radius: Dp) : Shape {
  /** Corners of their own radii; the stand-in keeps the first. */
  constructor(topStart: Dp, topEnd: Dp, bottomEnd: Dp, bottomStart: Dp) : this(topStart)
}
