// Stand-in for the host UI toolkit's focus handling: binding an element's focus to a key (kept on the modifier; nothing takes focus here).
package fleet.compose.foundation

import androidx.compose.ui.Modifier

fun <T> Modifier.focusBinding(binding: FocusBinding<T>): Modifier = then("focusBinding", binding)

/** The element's focus is bound under [key] in the nearest binding. */
fun Modifier.focusBindingGroup(key: Any?): Modifier = then("focusBindingGroup", key)
