// Stand-in for the host UI toolkit's theme units: a height in lines as a length.
package fleet.compose.theme.unit

import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.Dp

/** This height for lines [lineHeight] high each. */
fun LineBasedHeight.toHeight(lineHeight: Dp): Dp = Dp(lineHeight.value * ratio / LineBasedHeight.ONE_LINE.ratio)
