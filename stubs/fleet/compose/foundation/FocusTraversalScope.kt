// Stand-in for the host UI toolkit's focus: marks an element whose focusable children Focus Next / Focus Previous move between.
package fleet.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.focusTraversalScope(): Modifier = then("focusTraversalScope", true)
