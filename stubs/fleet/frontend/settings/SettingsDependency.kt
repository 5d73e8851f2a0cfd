// Stand-in for the host's frontend settings: a setting that another depends on, and which of its values enable the other.
package fleet.frontend.settings

import fleet.common.settings.SettingsKey

class SettingsDependency<T>(
  val settingsKey: SettingsKey<T>,
  val enable: ((T) -> Boolean)? = null,
  val alignment: SettingsDependencyAlignment = SettingsDependencyAlignment.NO_ALIGNMENT,
)
