/*
 * Runs smartModeProblemWorker for the plugin scope and returns only when that suspend call
 * returns.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.kernel.plugins.PluginScope

internal suspend fun startSmartModeProblemWorker(pluginScope: PluginScope) {
  smartModeProblemWorker(pluginScope)
}
