// Stand-in for the host UI toolkit's core: the data an element gives the action context while it has the focus.
package elnovia.ui.core

import androidx.compose.ui.Modifier

fun Modifier.focusData(f: FocusDataContext.() -> Unit): Modifier = then("focusData", FocusDataContext().apply(f).actionContext)
