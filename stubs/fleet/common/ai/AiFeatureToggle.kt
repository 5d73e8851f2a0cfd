// Stand-in for the host's AI feature toggles: a boolean setting, named and described, read from the local settings.
package fleet.common.ai

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.queryFrontendSettings
import kotlinx.serialization.builtins.serializer

class AiFeatureToggle(
  val name: String,
  val description: String,
  val defaultValue: () -> Boolean = { false },
) {
  val key: String get() = name

  val setting: SettingsKey<Boolean> by lazy { SettingsKey(name, defaultValue(), Boolean.serializer()) }

  @get:JvmName("isEnabledValue")
  val isEnabled: Boolean get() = isEnabled()

  fun isEnabled(): Boolean = queryFrontendSettings(setting)
}
