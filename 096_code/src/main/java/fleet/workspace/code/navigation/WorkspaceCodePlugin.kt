/*
 * On load, registers the workspace navigation service and the workspace formatter service together
 * as workspace services named "code".
 */
package fleet.workspace.code.navigation

import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.workspace.code.formatter.WsFormatterServiceImpl
import fleet.workspace.topology.workspaceServices

class WorkspaceCodePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = WorkspaceCodePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    workspaceServices("code") {
      // The navigation implementation is built with the plugin scope, while the formatter service
      // is registered as the object itself.
      register(WorkspaceNavigationApi, WorkspaceNavigationApiImpl(pluginScope))
      register(WsFormatterApi, WsFormatterServiceImpl)
    }
  }
}
