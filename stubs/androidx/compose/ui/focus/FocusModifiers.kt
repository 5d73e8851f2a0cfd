// Stand-in for the host UI toolkit's fork of compose: the focus options of an element.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier

fun Modifier.focusRequester(focusRequester: FocusRequester): Modifier = then("focusRequester", focusRequester)

fun Modifier.focusTarget(): Modifier = then("focusTarget", true)
