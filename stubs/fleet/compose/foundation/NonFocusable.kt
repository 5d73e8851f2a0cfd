// Stand-in for the host UI toolkit: an element that never takes the focus (kept on the modifier).
package fleet.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.nonFocusable(): Modifier = then("nonFocusable", true)
