/*
 * Builds the custom UI for the Prettier glob setting by passing it to a shared web-formatter
 * helper, together with the mode setting.
 */
package fleet.plugins.prettier.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.frontend.globSettingCustomUI

internal object PrettierGlobSettingCustomUi : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.run {
      globSettingCustomUI(PrettierSettings.globSetting, PrettierSettings.modeSetting)
    }
  }
}
