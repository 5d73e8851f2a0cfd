// Stand-in for the host UI toolkit's fork of compose: scrolling an element's content (recorded, not drawn).
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.remember

/** A scroll state kept at this call's position in the view. */
fun ElnoviaContext.rememberScrollState(): ScrollState = remember { ScrollState() }

fun Modifier.verticalScroll(state: ScrollState): Modifier = then("verticalScroll", state)
