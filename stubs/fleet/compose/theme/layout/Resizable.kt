// Stand-in for the host UI toolkit's layout: a container that the user may resize from its [edges]; its size is kept in a cell (recorded, not drawn).
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.compose.theme.Edge
import java.util.EnumSet

fun ElnoviaContext.Resizable(modifier: Modifier, size: StateCell<DpSize?>, edges: EnumSet<Edge>, content: ElnoviaContext.() -> Unit) =
  layout("Resizable", null, null, content)
