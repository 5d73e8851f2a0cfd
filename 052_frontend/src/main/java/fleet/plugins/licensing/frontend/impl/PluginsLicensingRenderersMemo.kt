/*
 * Pairs each plugin license manager with the state its stateProducer returns; runCatching and
 * mapNotNull drop any manager whose producer throws, so the list can be shorter.
 */
package fleet.plugins.licensing.frontend.impl

import fleet.plugins.licensing.frontend.api.LicenseState
import kotlin.Pair
import elnovia.ElnoviaContext

internal object PluginsLicensingRenderersMemo : (ElnoviaContext) -> List<Pair<LicenseState, PluginLicenseManagerEntity>> {
  override fun invoke(thisMemo: ElnoviaContext): List<Pair<LicenseState, PluginLicenseManagerEntity>> {
    return allPluginLicenseManagers.mapNotNull { pluginLicenseManager ->
      runCatching {
        pluginLicenseManager.stateProducer() to pluginLicenseManager
      }.getOrNull()
    }
  }
}
