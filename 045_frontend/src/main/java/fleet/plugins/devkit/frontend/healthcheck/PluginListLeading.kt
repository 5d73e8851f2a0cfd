/*
 * Fills the leading slot of each plugin list row; its body is empty, so nothing is drawn there.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo
import elnovia.ElnoviaContext

internal object PluginListLeading : (ElnoviaContext, BackendPluginInfo) -> Unit {
  override fun invoke(context: ElnoviaContext, item: BackendPluginInfo) {
  }
}
