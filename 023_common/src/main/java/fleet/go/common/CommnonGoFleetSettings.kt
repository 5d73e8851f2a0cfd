/*
 * Declares two project-level Go settings keys, a Boolean switch and a String of import parameters,
 * each paired with its kotlinx serializer.
 */
package fleet.go.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

val goImportsEnabledSettingsKey: SettingsKey<Boolean> = SettingsKey(
  "go.imports",
  true,
  Boolean.serializer(),
  false,
  locations = enumSetOf(SettingsLocation.PROJECT)
)

val goImportsArgumentsSettingsKey: SettingsKey<String> = SettingsKey(
  "go.imports.params",
  "",
  String.serializer(),
  false,
  locations = enumSetOf(SettingsLocation.PROJECT)
)
