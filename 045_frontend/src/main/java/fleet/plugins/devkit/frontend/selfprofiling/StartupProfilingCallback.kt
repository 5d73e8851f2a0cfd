/*
 * Action entry point: launches startupProfiling in the perform scope's coroutine scope and passes
 * along the plugin scope.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

internal fun startupProfilingCallback(pluginScope: PluginScope): PerformScope.() -> Unit = {
  coroutineScope.launch {
    startupProfiling(pluginScope)
  }
}
