/*
 * Resets one setting at one file location to its default value, running inside the coroutine that
 * ResetToDefaultHandler starts.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.set

internal class ResetToDefaultSuspend(
  private val settingsFileLocation: SettingsFileLocation,
  private val settingsKey: SettingsKey<out Any>,
  private val defaultValue: Any,
  private val resetCommand: StateCell<Any>,
): suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The value stored at this location is read first, so the changer receives it as the previous
    // value next to the default. The scope argument is not used.
    val currentValue = querySettingsInLocation(settingsFileLocation, settingsKey)
    jsonSettingsChanger.changePropertyGeneric(settingsFileLocation, settingsKey, currentValue, defaultValue)
    // the settings file is written first, then the control is told about the reset
    resetCommand.set(defaultValue)
  }
}
