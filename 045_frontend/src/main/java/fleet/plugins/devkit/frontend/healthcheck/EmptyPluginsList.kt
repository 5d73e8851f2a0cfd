/*
 * Clears a plugin list: the function ignores the current list and returns an empty one.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

import kotlin.collections.emptyList

internal object EmptyPluginsList : (List<BackendPluginInfo>) -> List<BackendPluginInfo> {
  override fun invoke(current: List<BackendPluginInfo>): List<BackendPluginInfo> {
    return emptyList()
  }
}
