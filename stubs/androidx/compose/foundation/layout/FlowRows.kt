// Stand-in for the host UI toolkit's fork of compose: a row that wraps its children onto more lines (recorded, not drawn).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.FlowRow(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal? = null,
  content: FlowRowScope.() -> Unit,
) = layout("FlowRow") {
  val row = this
  (object : FlowRowScope, ElnoviaContext by row {}).content()
}
