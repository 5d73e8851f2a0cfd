/*
 * Labels a backend plugin with the inner id string of its id and ignores the closure context
 * passed in.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo
import elnovia.ClosureContext

object PluginIdLabel : (ClosureContext, BackendPluginInfo) -> String {
  override fun invoke(listModel: ClosureContext, it: BackendPluginInfo): String {
    return it.id.id
  }
}
