package fleet.plugins.devkit.frontend.selfprofiling

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

internal suspend fun startupProfiling(pluginScope: PluginScope) {
  // Read from the caller's coroutine context, outside the change that opens the dialog.
  val dockPaths = DockPaths.fromContext()
  val dockExit = DockExit.fromContext()
  change {
    showProfilingDialog(pluginScope = pluginScope, dockPaths = dockPaths, dockExit = dockExit)
  }
}
