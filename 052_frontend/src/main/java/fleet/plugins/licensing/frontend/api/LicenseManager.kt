/*
 * Public licensing hooks: a frontend-settings query for whether the license manager is enabled,
 * and a contribution that records one plugin's license name, renderer, state producer and refresh
 * callback in a new PluginLicenseManagerEntity.
 */
package fleet.plugins.licensing.frontend.api

import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.licensing.frontend.impl.LicensingSettings
import fleet.plugins.licensing.frontend.impl.PluginLicenseManagerEntity
import elnovia.ElnoviaContext

fun isLicenseManagerEnabled(): Boolean {
  return queryFrontendSettings(LicensingSettings.enableLicenseManager)
}

@ContributionPoint
fun ContributionScope.registerPluginLicenseManager(
  licenseName: String,
  renderer: ElnoviaContext.() -> Unit,
  stateProducer: () -> LicenseState,
  refresh: suspend () -> Unit
) {
  new(PluginLicenseManagerEntity) {
    it[PluginLicenseManagerEntity.LicenseNameAttr] = licenseName
    it[PluginLicenseManagerEntity.RendererAttr] = renderer
    it[PluginLicenseManagerEntity.StateProducerAttr] = stateProducer
    it[PluginLicenseManagerEntity.RefreshAttr] = refresh
    // Stores the contributorScope of the calling ContributionScope in the entity together with the
    // callbacks.
    it[PluginLicenseManagerEntity.ContributorScopeAttr] = contributorScope
  }
}
