// Stand-in for the host UI toolkit's fork of compose: what a box that knows the space it is given lays its content out in.
package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

interface BoxWithConstraintsScope : BoxScope {
  val constraints: Constraints
  val maxWidth: Dp
  val minWidth: Dp
  val density: Density
}
