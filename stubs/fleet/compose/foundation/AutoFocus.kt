// Stand-in for the host UI toolkit's foundation: an element that takes the keyboard focus once it shows.
package fleet.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.autoFocus(): Modifier = then("autoFocus", true)
