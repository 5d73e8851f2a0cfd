// Stand-in for the host UI toolkit's theme: an element with a shadow (kept on the modifier, not drawn).
package fleet.compose.theme.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shadow

fun Modifier.shadow(shadow: Shadow): Modifier = then("shadow", shadow)
