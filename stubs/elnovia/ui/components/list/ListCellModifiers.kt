// Stand-in for the host UI toolkit's list: the modifier of a list cell drawn in its colours.
package elnovia.ui.components.list

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors

fun defaultListCellModifier(colors: ItemCellColors): Modifier = Modifier.then("listCell", colors)
