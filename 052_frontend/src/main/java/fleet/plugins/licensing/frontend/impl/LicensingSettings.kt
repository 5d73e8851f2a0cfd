/*
 * Declares the boolean setting that switches the license manager on; it defaults to true, is
 * hidden from the settings menu and supports only the local location.
 */
package fleet.plugins.licensing.frontend.impl

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

object LicensingSettings {
  internal val enableLicenseManager: SettingsKey<Boolean> = SettingsKey(
    id = "fleet.enableLicenseManager",
    defaultValue = true,
    serializer = Boolean.serializer(),
    visibleInSettingsMenu = false,
    supportedLocations = enumSetOf(SettingsLocation.LOCAL),
  )
}
