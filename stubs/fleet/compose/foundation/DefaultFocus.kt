// Stand-in for the host UI toolkit's foundation: which element Enter focuses in a dialog.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

fun Modifier.defaultFocusOnEnter(focusRequester: FocusRequester): Modifier = then("defaultFocusOnEnter", focusRequester)
