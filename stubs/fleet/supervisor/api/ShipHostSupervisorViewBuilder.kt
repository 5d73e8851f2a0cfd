// Stand-in for the host's ship supervisor API: what a supervisor shows in the host's UI (its connector): name, icon, priority, the forms for a new and an edited connection, and how hosts are named.
package fleet.supervisor.api

import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

class ShipHostSupervisorViewBuilder<H, HP, SP> {
  var name: String = ""
  var icon: ThemeKey<String>? = null
  var priority: ShipHostSupervisorPriority = ShipHostSupervisorPriority.Other

  /** The form of a new connection; it hands the new host's id and parameters to its callback. */
  var newConnection: (ElnoviaContext.(Modifier, ClosureContext.(H, HP) -> Unit) -> Unit)? = null
    private set

  /** The form that edits [HP]; it hands the edited parameters to its callback. */
  var editConnection: (ElnoviaContext.(HP, Modifier, (ClosureContext, HP) -> Unit) -> Unit)? = null
    private set

  var hostRenderer: ShipHostRenderer? = null
    private set

  fun newConnectionRenderer(renderer: ElnoviaContext.(Modifier, ClosureContext.(H, HP) -> Unit) -> Unit) {
    newConnection = renderer
  }

  fun editConnectionRenderer(renderer: ElnoviaContext.(HP, Modifier, (ClosureContext, HP) -> Unit) -> Unit) {
    editConnection = renderer
  }

  fun hostRenderer(config: ShipHostRendererBuilder<H, HP>.() -> ShipHostRenderer): ShipHostRenderer =
    ShipHostRendererBuilder<H, HP>().config().also { hostRenderer = it }
}
