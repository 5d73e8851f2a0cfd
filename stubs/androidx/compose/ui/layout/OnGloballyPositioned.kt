// Stand-in for the host UI toolkit's fork of compose: a callback run once an element is placed (kept on the modifier; nothing is placed here).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier

fun Modifier.onGloballyPositioned(onGloballyPositioned: (LayoutCoordinates) -> Unit): Modifier = then("onGloballyPositioned", onGloballyPositioned)
