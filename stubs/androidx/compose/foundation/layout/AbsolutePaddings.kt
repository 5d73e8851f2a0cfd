// Stand-in for the host UI toolkit's fork of compose: padding by the left and right sides, whatever the layout
// direction.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.absolutePadding(left: Dp = 0.dp, top: Dp = 0.dp, right: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
  then("absolutePadding", listOf(left, top, right, bottom))
