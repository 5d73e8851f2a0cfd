package fleet.ssh.frontend

import elnovia.model.ActionHandler
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import fleet.frontend.ui.workspaces.showNewConnectionDialog

/** "Connect to SSH…": opens the SSH connector's form of a new connection. */
internal fun connectToSshHandler(): ActionHandler = ActionHandler { showNewConnectionDialog(SshSupervisorKey) }

/** The "SSH…" entry of the open-workspace menu: the same form. */
internal fun sshActionHandler(): ActionHandler = connectToSshHandler()

/** The ids of the SSH actions whose use is reported. */
internal fun sshActionIdsReport(): () -> List<ActionId> = { listOf(FleetActionIds.ConnectToSSH.id, SshActionIds.Connect.id) }
