// Stand-in for the host UI toolkit's components: the widths of lines (borders, separators).
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Thickness {
  val regular: Dp = 1.dp
  val thin: Dp = 0.5.dp
}
