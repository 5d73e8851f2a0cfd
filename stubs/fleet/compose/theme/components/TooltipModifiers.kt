// Stand-in for the host UI toolkit's components: a tooltip on an element whose content a view lays out (kept on the modifier).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun Modifier.tooltip(content: ElnoviaContext.() -> Unit): Modifier = then("tooltip", content)
