// Stand-in for the host UI toolkit's components: the room kept beside an island's content for its scroll bar.
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val scrollbarIslandPadding: Dp = 8.dp
