/*
 * Builds the dialog's save handler: it keeps only the first string, the start options, and
 * launches the self-profiling restart in the plugin scope.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

internal fun profilingSavedCallback(pluginScope: PluginScope, dockPaths: DockPaths?, dockExit: DockExit?): suspend (String, String) -> Unit = { startOpts, _ ->
  pluginScope.launch {
    restartWithSelfProfiling(dockPaths, startOpts, dockExit)
  }
}
