// Stand-in for the host UI toolkit's fork of compose: setting the pointer's shape over an element.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier

fun Modifier.pointerHoverIcon(icon: PointerIcon): Modifier = then("pointerHoverIcon", icon)
