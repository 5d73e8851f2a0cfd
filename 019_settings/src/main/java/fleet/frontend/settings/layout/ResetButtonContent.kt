/*
 * Draws a small ghost button with the restart icon; clicking it runs ResetToDefaultHandler for one
 * setting key at one settings file location.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.TinyGhostButton
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ResetButtonContent(
  private val pluginScope: PluginScope,
  private val settingsFileLocation: SettingsFileLocation,
  private val settingsKey: SettingsKey<out Any>,
  private val defaultValue: Any,
  private val resetCommand: StateCell<Any>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // A new handler carrying the same five values is built on each invocation, so the button
    // itself holds no state.
    context. TinyGhostButton(
      buttonIcon = IconKeys.restart,
      onClick = ResetToDefaultHandler(
        pluginScope,
        settingsFileLocation,
        settingsKey,
        defaultValue,
        resetCommand
      ),
    )
  }
}
