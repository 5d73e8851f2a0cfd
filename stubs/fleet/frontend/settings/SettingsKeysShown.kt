// Stand-in for the host's frontend settings: what the settings screen shows of a key (its group, name, order and control), as registered; else the defaults.
package fleet.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey

private fun options(key: SettingsKey<*>): SettingsKeyOptions =
  registeredSettings().firstNotNullOfOrNull { it.options[key.key] } ?: SettingsKeyOptions()

val SettingsKey<*>.group: SettingsGroup get() = options(this).group
val SettingsKey<*>.presentableName: String? get() = options(this).presentableName
val SettingsKey<*>.priority: Int get() = options(this).priority
val SettingsKey<*>.aliases: List<String> get() = options(this).aliases
val SettingsKey<*>.isHiddenFromUi: Boolean get() = options(this).isHiddenFromUi
val SettingsKey<*>.units: SettingsUnits? get() = options(this).units

fun getRenderer(key: SettingsKey<*>): CustomSettingsKeyView? = options(key).renderer

fun getSuffixRender(key: SettingsKey<*>): SettingsControlSuffixView? = options(key).suffixRender

fun getDependency(key: SettingsKey<*>): SettingsDependency<*>? = options(key).dependency

/** The names the screen shows for the key's values in a location; none where the key has no such names. */
fun getOptionNames(key: SettingsKey<*>): (SettingsFileLocation) -> Map<Any?, String> = options(key).optionNames ?: { emptyMap() }
