/*
 * Turns a button click into background work: the handler scope is not used, and the reset is
 * started as a saga in the plugin scope.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class ResetToDefaultHandler(
  private val pluginScope: PluginScope,
  private val settingsFileLocation: SettingsFileLocation,
  private val settingsKey: SettingsKey<out Any>,
  private val defaultValue: Any,
  private val resetCommand: StateCell<Any>,
): (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // invoke returns before the settings file is rewritten, because ResetToDefaultSuspend runs
    // inside the saga.
    pluginScope.saga {
      ResetToDefaultSuspend(settingsFileLocation, settingsKey, defaultValue, resetCommand).invoke(this)
    }
  }
}
