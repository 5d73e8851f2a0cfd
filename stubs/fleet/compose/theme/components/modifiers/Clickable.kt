// Stand-in for the host UI toolkit's components: an element that a click runs an action on.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange

fun Modifier.clickable(action: ClickHandlerScope.(PointerInputChange) -> Unit): Modifier = then("clickable", action)

/** The same, [propagateAction] telling whether the click goes on to the elements behind. */
fun Modifier.clickable(action: ClickHandlerScope.(PointerInputChange) -> Unit, propagateAction: elnovia.model.Propagate): Modifier = then("clickable", action)

/** The same for clicks of [mouseButton] (kept apart from plain clicks). */
fun Modifier.clickable(action: ClickHandlerScope.(PointerInputChange) -> Unit, mouseButton: elnovia.windowManagement.api.MouseButton): Modifier =
  then("clickable${mouseButton.name}", action)
