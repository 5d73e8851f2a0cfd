// Stand-in for the host UI toolkit's foundation: an element that takes focus in place of content not there yet.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

fun Modifier.placeholderFocusTarget(focusRequester: () -> FocusRequester): Modifier = then("placeholderFocusTarget", focusRequester)
