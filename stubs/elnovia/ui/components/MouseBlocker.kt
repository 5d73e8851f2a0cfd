// Stand-in for the host UI toolkit's components: an element that keeps mouse events from what lies under it.
package elnovia.ui.components

import androidx.compose.ui.Modifier

fun Modifier.mouseBlocker(): Modifier = then("mouseBlocker", true)
