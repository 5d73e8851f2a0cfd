// Stand-in for the host UI toolkit's events: what an element does with the keys typed while it has the focus.
package elnovia.ui.events

import androidx.compose.ui.Modifier

/** [handler] answers whether it took the key. */
fun Modifier.inputHandler(handler: (InputEvent) -> Boolean): Modifier = then("inputHandler", handler)
