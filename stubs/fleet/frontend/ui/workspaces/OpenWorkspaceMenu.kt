// Stand-in for the host's workspace UI: contributing an entry of the open-workspace menu (kind "openWorkspaceMenuItem", by its name).
package fleet.frontend.ui.workspaces

import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.openWorkspace(menuItem: () -> MenuItem, order: Int) {
  val item = menuItem()
  contribute("openWorkspaceMenuItem", (item as? MenuItem.Action)?.name ?: item.toString(), item)
}
