// Stand-in for the host's workspace UI: the dialog that connects to a new host through a supervisor's connector: it shows
// the connector's form of a new connection (as a view opened on screen); the connection the form confirms is kept.
package fleet.frontend.ui.workspaces

import androidx.compose.ui.Modifier
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ShownView
import fleet.frontend.navigation.View
import fleet.frontend.navigation.shownViews
import fleet.kernel.plugins.ContributionRegistry
import fleet.supervisor.api.ShipHostConnector
import fleet.supervisor.api.SupervisorKey
import java.util.concurrent.CopyOnWriteArrayList

/** The connections confirmed in the dialog: the connector's name, the new host's id and its parameters. */
val newConnections: MutableList<Triple<String, Any?, Any?>> = CopyOnWriteArrayList()

/** Opens the new-connection dialog of the connector of the supervisor [key]; null where no plug-in contributes one. */
fun showNewConnectionDialog(key: SupervisorKey): ShownView<Unit>? {
  val contribution = ContributionRegistry.all("shipHostConnector").lastOrNull { (it.value as? ShipHostConnector<*, *, *>)?.supervisor?.key == key } ?: return null
  @Suppress("UNCHECKED_CAST")
  val connector = contribution.value as ShipHostConnector<Any?, Any?, Any?>
  val form = connector.view.newConnection ?: return null
  val view = View<Unit>(null) { Renderer { form(this, Modifier) { hostId, params -> newConnections.add(Triple(contribution.name, hostId, params)) } } }
  return ShownView("newConnection.${contribution.name}", view, Unit, connector.pluginScope).also { shownViews.add(it) }
}
