/*
 * Configures the SSH host supervisor view by setting its name, terminal icon and SSH priority,
 * registering the new- and edit-connection renderers, and returning the host renderer that the
 * builder produces.
 */
package fleet.ssh.frontend

import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.ShipHostRenderer
import fleet.supervisor.api.ShipHostSupervisorPriority
import fleet.supervisor.api.ShipHostSupervisorViewBuilder
import fleet.util.UID

/**
 * As a Function1 object, it can be passed wherever a builder-to-renderer function is expected.
 */
internal object SshConnectorRegistration : Function1<ShipHostSupervisorViewBuilder<UID, SshHostParams, SshWorkspaceParams>, ShipHostRenderer> {
  override fun invoke(shipHostSupervisor: ShipHostSupervisorViewBuilder<UID, SshHostParams, SshWorkspaceParams>): ShipHostRenderer {
    shipHostSupervisor.name = "SSH"
    shipHostSupervisor.icon = IconKeys.terminal
    shipHostSupervisor.priority = ShipHostSupervisorPriority.SSH
    shipHostSupervisor.newConnectionRenderer(NewConnectionRenderer)
    shipHostSupervisor.editConnectionRenderer(EditConnectionRenderer)
    return shipHostSupervisor.hostRenderer(HostRenderer)
  }
}
