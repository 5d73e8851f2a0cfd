// Stand-in for the host UI toolkit's fork of compose: an element that may take the keyboard focus.
package androidx.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.focusable(): Modifier = then("focusable", true)
