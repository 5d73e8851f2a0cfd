// Stand-in for the host UI toolkit's fork of compose: an element's background option.
package androidx.compose.foundation

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

fun Modifier.background(color: Color): Modifier = then("background", color)

fun Modifier.background(color: Color, shape: Shape): Modifier = then("background", color to shape)
