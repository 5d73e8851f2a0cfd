package fleet.ssh.frontend

import fleet.supervisor.api.ShipHostRenderer
import fleet.supervisor.api.ShipHostSupervisorViewBuilder
import fleet.util.UID

/** The SSH connector of the host's UI: what [SshConnectorRegistration] fills in on its [view], and the host renderer it gives. */
internal class SshShipHostConnectorImpl(view: ShipHostSupervisorViewBuilder<UID, SshHostParams, SshWorkspaceParams>) {
  val hostRenderer: ShipHostRenderer = SshConnectorRegistration(view)
}
