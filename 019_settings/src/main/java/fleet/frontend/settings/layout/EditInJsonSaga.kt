/*
 * Opens the settings file for a location in the given window, positioned at the key's entry.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.fileAddress

internal class EditInJsonSaga(private val settingsFileLocation: SettingsFileLocation, private val key: SettingsKey<*>, private val window: WindowEntity) {
  suspend fun invoke(): ViewEntity<*>? {
    // The changer's offset for the key may be null, and navigation then starts at offset 0.
    val navigationOffset = jsonSettingsChanger.findOrInitializeInLocation(settingsFileLocation, key)
    return navigate(settingsFileLocation.fileAddress(), offset = navigationOffset ?: 0L, opts = ShowOpts(window = window))
  }
}
