/*
 * Wraps the reset button in a tooltip that names the default value, then renders
 * ResetButtonContent with the same location, key, default and reset cell.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.withTooltip
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ResetTooltipContent(
  private val presentableOptionNames: ((SettingsFileLocation) -> Map<Any, String>)?,
  private val settingsFileLocation: SettingsFileLocation,
  private val defaultValue: Any,
  private val pluginScope: PluginScope,
  private val settingsKey: SettingsKey<out Any>,
  private val resetCommand: StateCell<Any>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Looks up a readable label for the default in this location's option-name map. If there is no
    // map or no entry, the raw default is shown, so a default of 4 with no entry gives "Reset to
    // default: 4".
    val defaultValueOptionName =
      presentableOptionNames?.invoke(settingsFileLocation)?.get(defaultValue) ?: defaultValue

    context.withTooltip("Reset to default: $defaultValueOptionName") {
      ResetButtonContent(
        pluginScope,
        settingsFileLocation,
        settingsKey,
        defaultValue,
        resetCommand
      ).invoke(this)
    }
  }
}
