// Stand-in for the host UI toolkit's fork of compose: size and padding options of an element.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.width(width: Dp): Modifier = then("width", width)

fun Modifier.height(height: Dp): Modifier = then("height", height)

fun Modifier.padding(horizontal: Dp, vertical: Dp): Modifier = padding(horizontal, vertical, horizontal, vertical)

fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
  then("padding", listOf(start, top, end, bottom))
