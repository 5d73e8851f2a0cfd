/*
 * Ignores the setting key and returns the same shared daemon provider, so every setting is served
 * by one provider.
 */
package fleet.frontend.settings.entity

import fleet.frontend.settings.schema.SettingKey
import fleet.schema.frontend.api.ConfigSchemaDaemonProvider

internal object SettingsDefaultValueLookup : (SettingKey) -> ConfigSchemaDaemonProvider {
  override fun invoke(settingKey: SettingKey): ConfigSchemaDaemonProvider {
    return SettingsDefaultValueDaemonProvider
  }
}
