// Stand-in for the host UI toolkit's list: the options of a list view.
package elnovia.ui.components.list

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ListViewOptions(val speedSearch: SpeedSearchOptions? = null, val itemSpacing: Dp = 0.dp)
