// Stand-in for the host's ship supervisor API: contributing a supervisor that runs in the background (kind "shipHostSupervisor").
package fleet.supervisor.api

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.backgroundShipHostSupervisor(supervisor: ShipHostSupervisor<*, *, *>) =
  contribute("shipHostSupervisor", supervisor.key.id, supervisor)

/**
 * Contributes [supervisor] and its connector: what [view] fills in on the connector's builder (kind "shipHostConnector",
 * by its name); [view]'s result is kept with it.
 */
fun <H, HP, SP> ContributionScope.shipHostSupervisor(supervisor: ShipHostSupervisor<H, HP, SP>, view: ShipHostSupervisorViewBuilder<H, HP, SP>.() -> Any) {
  backgroundShipHostSupervisor(supervisor)
  val builder = ShipHostSupervisorViewBuilder<H, HP, SP>()
  val connector = builder.view()
  contribute("shipHostConnector", builder.name, ShipHostConnector(supervisor, builder, connector, pluginScope))
}

