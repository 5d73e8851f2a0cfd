// Stand-in for the host's ship supervisor API: contributing a supervisor that runs in the background (kind "shipHostSupervisor").
package fleet.supervisor.api

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.backgroundShipHostSupervisor(supervisor: ShipHostSupervisor<*, *, *>) =
  contribute("shipHostSupervisor", supervisor.key.id, supervisor)
