// Stand-in for the host UI toolkit's core: marks the element whose action context a collector gathers.
package elnovia.ui.core

import androidx.compose.ui.Modifier

fun Modifier.actionContextCollector(collector: ActionContextCollector): Modifier = then("actionContextCollector", collector)
