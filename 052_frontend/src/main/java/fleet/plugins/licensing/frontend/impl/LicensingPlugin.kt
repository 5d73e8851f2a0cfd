/*
 * Loads the licensing frontend plugin, declaring the hidden license-manager toggle setting and
 * then calling registerLicenseManager in the same contribution scope.
 */
package fleet.plugins.licensing.frontend.impl

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class LicensingPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object doubles as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = LicensingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    settings {
      setting(LicensingSettings.enableLicenseManager)
    }
    registerLicenseManager()

  }
}
