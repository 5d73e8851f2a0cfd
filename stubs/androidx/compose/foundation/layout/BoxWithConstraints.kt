// Stand-in for the host UI toolkit's fork of compose: a box whose content knows the space it is given; the stand-in lays nothing out, so the space is unbounded (recorded, not drawn).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.BoxWithConstraints(
  modifier: Modifier = Modifier,
  propagateMinConstraints: Boolean = false,
  content: BoxWithConstraintsScope.() -> Unit,
) = layout("Box") {
  val box = this
  (object : BoxWithConstraintsScope, ElnoviaContext by box {
    override val constraints: Constraints = Constraints()
    override val maxWidth: Dp = Dp.Infinity
    override val minWidth: Dp = Dp(0f)
    override val density: Density = Density()
  }).content()
}
