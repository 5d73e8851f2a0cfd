// Stand-in for the host UI toolkit's tree: how a tree view searches and spaces its items.
package elnovia.ui.components.tree

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ui.components.list.SpeedSearchOptions

data class TreeViewOptions(val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.Default(), val itemSpacing: Dp = 0.dp)
