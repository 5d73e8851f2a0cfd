// Stand-in for the host UI toolkit's components: the ring drawn around a focused element (kept on the modifier, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

fun Modifier.focusRing(focused: Boolean, shape: Shape, color: Color): Modifier = if (focused) then("focusRing", color) else this
