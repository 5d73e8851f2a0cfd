// Stand-in for the host UI toolkit's layout: the look of a dialog at the top of a window.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

fun Modifier.topDialog(shape: Shape = RectangleShape): Modifier = then("topDialog", shape)

/** The same, [width] wide. */
fun Modifier.topDialog(width: androidx.compose.ui.unit.Dp, shape: Shape = RectangleShape): Modifier = then("topDialog", width to shape)
