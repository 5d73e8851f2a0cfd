// Stand-in for the host UI toolkit's layout: an element drawn beyond its bounds by [outset] (kept on the modifier).
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.outset(outset: Dp): Modifier = then("outset", outset)

/** Drawn beyond its top edge by [top] and its bottom edge by [bottom]. */
fun Modifier.outset(top: Dp, bottom: Dp = Dp(0f)): Modifier = then("outset", top to bottom)
