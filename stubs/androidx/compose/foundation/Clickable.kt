// Stand-in for the host UI toolkit's fork of compose: a click handler on an element (kept on the modifier).
package androidx.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.onClick(onClick: () -> Unit): Modifier = then("onClick", onClick)

/** The same, as compose names it. */
fun Modifier.clickable(onClick: () -> Unit): Modifier = then("onClick", onClick)
