/*
 * Maps every setting key to a new completion provider that offers default values, built from
 * `settingKey.key()` on each call.
 */
package fleet.frontend.settings.entity

import fleet.frontend.settings.schema.SettingKey
import fleet.schema.frontend.api.ConfigSchemaCompletionProvider

internal object SettingsCompletionLookup : (SettingKey) -> ConfigSchemaCompletionProvider {
  override fun invoke(settingKey: SettingKey): ConfigSchemaCompletionProvider {
    return SettingDefaultValueCompletionProvider(settingKey.key())
  }
}
