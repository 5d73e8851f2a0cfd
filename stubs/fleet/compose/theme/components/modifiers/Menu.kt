// Stand-in for the host UI toolkit's modifiers: the context menu of an element, built in the action context of the click.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import elnovia.model.ActionContext
import fleet.compose.theme.components.MenuItem

fun Modifier.menu(items: (ActionContext) -> List<MenuItem>): Modifier = then("menu", items)
