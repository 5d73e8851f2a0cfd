// Stand-in for the host's frontend settings: what a `settings { }` block registers its settings through; it keeps them.
package fleet.frontend.settings

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.SettingsKey

class SettingsRegistrar {
  /** The setting keys registered, in order. */
  val keys: MutableList<SettingsKey<*>> = mutableListOf()

  fun setting(key: SettingsKey<*>) {
    keys.add(key)
  }

  /** A key with how the settings screen shows it, set by [ui]. */
  fun setting(key: SettingsKey<*>, ui: (SettingBuilder) -> Unit) {
    setting(key)
    options[key.key] = SettingBuilder().also(ui).options()
  }

  /** How the settings screen shows each key, by the key's name. */
  val options: MutableMap<String, SettingsKeyOptions> = mutableMapOf()

  /** The custom settings registered, each with its group. */
  val customProperties: MutableList<Pair<SettingsGroup, CustomSettingsProperty>> = mutableListOf()

  fun customSettingProperty(group: SettingsGroup, customSetting: CustomSettingsProperty) {
    customProperties.add(group to customSetting)
  }

  /** What gives the settings of [group] for a workspace root, as it is now. */
  val reactiveFetching: MutableList<(SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup, CustomSettingsProperty>>> = mutableListOf()

  fun groupReactiveFetching(group: SettingsGroup, fetch: (SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup, CustomSettingsProperty>>) {
    reactiveFetching.add(fetch)
  }
}
