/*
 * Replaces any current plugin list with the fixed list this instance holds, ignoring the list
 * passed in.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

internal data class ConstantPluginsList(
  private val plugins: List<BackendPluginInfo>,
) : (List<BackendPluginInfo>) -> List<BackendPluginInfo> {
  override fun invoke(current: List<BackendPluginInfo>): List<BackendPluginInfo> {
    return plugins
  }
}
