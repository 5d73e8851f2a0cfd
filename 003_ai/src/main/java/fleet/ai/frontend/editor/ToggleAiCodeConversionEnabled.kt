package fleet.ai.frontend.editor

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation

// Flips the stored value of the setting in the given settings location
internal suspend fun toggleAiCodeConversionEnabled(location: SettingsFileLocation) {
  // The value is read from the same location it is written to, so the stored value is inverted.
  val isEnabled: Boolean = querySettingsInLocation(location, isAiCodeConversionEnabled)
  changeInLocation(isAiCodeConversionEnabled, location, !isEnabled)
}
