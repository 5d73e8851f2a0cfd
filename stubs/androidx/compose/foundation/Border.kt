// Stand-in for the host UI toolkit's fork of compose: a line around an element.
package androidx.compose.foundation

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.border(width: Dp, color: Color, shape: Shape): Modifier = then("border", Triple(width, color, shape))

/** The same, around the element's own bounds. */
fun Modifier.border(width: Dp, color: Color): Modifier = then("border", width to color)

/** A border painted with [brush]. */
fun Modifier.border(width: Dp, brush: androidx.compose.ui.graphics.Brush, shape: Shape): Modifier = then("border", Triple(width, brush, shape))
