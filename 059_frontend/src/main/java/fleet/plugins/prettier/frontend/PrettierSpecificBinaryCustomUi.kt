/*
 * Builds the custom UI for the Prettier specific-binary setting through a shared web-formatter
 * helper, which is also given the mode setting.
 */
package fleet.plugins.prettier.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.frontend.specificBinaryCustomUI

internal object PrettierSpecificBinaryCustomUi : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.run {
      specificBinaryCustomUI(PrettierSettings.scpecificBinarySetting, PrettierSettings.modeSetting)
    }
  }
}
