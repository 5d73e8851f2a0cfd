/*
 * Registers a "Connect to SSH…" action and an "SSH…" entry in the open-workspace menu that share
 * one action id. registerEPs is the entry point for this, while registerSshActionIds only reports
 * the action ids.
 */
package fleet.ssh.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.workspaces.openWorkspace
import fleet.kernel.plugins.ContributionScope
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.ui.components.triggerToShortcut

private fun ContributionScope.registerSshAction() {
  actions {
    action(
      id = FleetActionIds.ConnectToSSH.id,
      name = "Connect to SSH…",
      handler = connectToSshHandler(),
    )
  }
  // The menu item's hotkey is derived from the ConnectToSSH action id cast to Trigger, tying it to
  // that action.
  openWorkspace(menuItem = {
    MenuItem.Action(
      name = "SSH…",
      icon = IconKeys.terminal,
      hotKey = triggerToShortcut(FleetActionIds.ConnectToSSH.id as Trigger),
      handler = sshActionHandler(),
    )
  },
                order = 2
  )
}

/**
 * registerSshAction is private, so this is the only shown way to reach it.
 */
fun ContributionScope.registerEPs() {
  registerSshAction()
}

fun ContributionScope.registerSshActionIds() {
  reportedActions(sshActionIdsReport())
}
