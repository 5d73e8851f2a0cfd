// Stand-in for the host UI toolkit's layout: the look of a dialog at the top of a window.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

fun Modifier.topDialog(shape: Shape = RectangleShape): Modifier = then("topDialog", shape)

/** The same, [width] wide. */
fun Modifier.topDialog(width: androidx.compose.ui.unit.Dp, shape: Shape = RectangleShape): Modifier = then("topDialog", width to shape)

/** The same filled with [fill] and bordered by [border] (the second key, where given, the fill on hover), [thickness] wide. */
fun Modifier.topDialog(
  fill: fleet.compose.theme.ThemeKey<androidx.compose.ui.graphics.Color>,
  hoverFill: fleet.compose.theme.ThemeKey<androidx.compose.ui.graphics.Color>?,
  border: fleet.compose.theme.ThemeKey<androidx.compose.ui.graphics.Color>,
  thickness: androidx.compose.ui.unit.Dp,
): Modifier = then("topDialog", fill)
