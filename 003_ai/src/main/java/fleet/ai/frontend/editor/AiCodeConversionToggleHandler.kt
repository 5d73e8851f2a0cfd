/*
 * Click handler that, inside a saga on the plugin scope, flips the conversion-enabled setting in
 * one settings location.
 */
package fleet.ai.frontend.editor

import fleet.common.settings.SettingsFileLocation
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class AiCodeConversionToggleHandler(private val pluginScope: PluginScope, private val location: SettingsFileLocation) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    pluginScope.saga {
      toggleAiCodeConversionEnabled(location)
    }
  }
}
