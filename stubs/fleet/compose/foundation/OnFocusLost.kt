// Stand-in for the host UI toolkit's focus handling: what an element does when it loses the focus (kept on the modifier; nothing takes focus here).
package fleet.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.onFocusLost(onFocusLost: () -> Unit): Modifier = then("onFocusLost", onFocusLost)
