// Stand-in for the host UI toolkit's fork of compose: an element's opacity (kept on the modifier, not drawn).
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier

fun Modifier.alpha(alpha: Float): Modifier = then("alpha", alpha)
