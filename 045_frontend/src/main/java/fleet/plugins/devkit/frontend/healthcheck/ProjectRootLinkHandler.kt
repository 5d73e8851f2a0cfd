/*
 * Click handler that starts a saga in the plugin scope when invoked. The saga opens the workspace
 * tree view at the stored root address. As a data class, two handlers built from the same scope
 * and root compare equal.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import elnovia.ui.events.HandlerScope

internal data class ProjectRootLinkHandler(
  private val pluginScope: PluginScope,
  private val root: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      navigate(
        workspaceTreeViewTypeId,
        WorkspaceTreeLocation.FileAddress(root),
        ShowOpts(window = lastFocusedWindow())
      )
    }
  }
}
