// Stand-in for the host UI toolkit's theme: a large shadow under an element (kept on the modifier, not drawn).
package fleet.compose.theme.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

fun Modifier.largeShadow(shape: Shape): Modifier = then("largeShadow", shape)
