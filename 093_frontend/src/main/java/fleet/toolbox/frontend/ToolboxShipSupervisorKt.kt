/*
 * Registers a background Toolbox ship supervisor built with the given plugin scope and a newly
 * created Toolbox client.
 */
@file:JvmName("ToolboxShipSupervisorKt")

package fleet.toolbox.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.backgroundShipHostSupervisor

fun ContributionScope.registerShipSupervisor(pluginScope: PluginScope) {
  val toolboxClient = createToolboxClient()
  backgroundShipHostSupervisor(ToolboxShipSupervisor(
    pluginScope = pluginScope,
    toolboxClient = toolboxClient,
  ))
}
