// Stand-in for the host's frontend settings: the registered setting of a key, and those a set of locations may store.
package fleet.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation

/** Every setting key that plug-ins registered, each once. */
fun registeredSettingKeys(): List<SettingsKey<*>> = registeredSettings().flatMap { it.keys }.distinctBy { it.key }

/** The same, as the voice tools name it. */
fun allSettings(): List<SettingsKey<*>> = registeredSettingKeys()

/** The setting of [key], its values read as any value. */
@Suppress("UNCHECKED_CAST")
fun settingsByKey(key: String): SettingsKey<Any>? = registeredSettingKeys().firstOrNull { it.key == key } as SettingsKey<Any>?

fun settingsByLocation(locations: Set<SettingsLocation>): List<SettingsKey<*>> =
  registeredSettingKeys().filter { key -> key.locations.any { it in locations } }

/** Every custom setting that plug-ins registered, with its group. */
val allCustomSettingProperties: List<Pair<SettingsGroup, CustomSettingsProperty>> get() = registeredSettings().flatMap { it.customProperties }

/** Everything that gives settings for a workspace root. */
val allReactiveFetching: List<(fleet.common.fs.SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup, CustomSettingsProperty>>>
  get() = registeredSettings().flatMap { it.reactiveFetching }
