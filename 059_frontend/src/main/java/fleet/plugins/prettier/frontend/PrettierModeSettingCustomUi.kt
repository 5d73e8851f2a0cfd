/*
 * Builds the custom UI for the Prettier mode setting through a shared web-formatter helper. It is
 * a class, not an object, because it holds the plugin scope that the helper is given.
 */
package fleet.plugins.prettier.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.kernel.plugins.PluginScope
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.frontend.modeSettingCustomUI

internal class PrettierModeSettingCustomUi(private val pluginScope: PluginScope) : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.run {
      modeSettingCustomUI(PrettierSettings.modeSetting, pluginScope)
    }
  }
}
