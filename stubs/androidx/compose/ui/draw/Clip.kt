// Stand-in for the host UI toolkit's fork of compose: clipping content to a shape (kept on the modifier, nothing is drawn).
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

fun Modifier.clip(shape: Shape): Modifier = then("clip", shape)
