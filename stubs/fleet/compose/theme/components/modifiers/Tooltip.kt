// Stand-in for the host UI toolkit's components: a tooltip on an element (kept on the modifier).
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier

fun Modifier.tooltip(text: String): Modifier = then("tooltip", text)

/** The same, naming the shortcut of [trigger] beside the text. */
fun Modifier.tooltip(text: String, trigger: elnovia.model.Trigger): Modifier = then("tooltip", text)
