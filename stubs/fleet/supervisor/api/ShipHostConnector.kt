// Stand-in for the host's ship supervisor API: a supervisor's connector as contributed: the supervisor, what its view builder holds, what the view made, and the scope of the plug-in that contributed it.
package fleet.supervisor.api

import fleet.kernel.plugins.PluginScope

class ShipHostConnector<H, HP, SP>(
  val supervisor: ShipHostSupervisor<H, HP, SP>,
  val view: ShipHostSupervisorViewBuilder<H, HP, SP>,
  val connector: Any,
  val pluginScope: PluginScope,
)
