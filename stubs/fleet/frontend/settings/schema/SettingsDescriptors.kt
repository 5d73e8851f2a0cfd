// Stand-in for the host's settings schema: the schema of a settings file, a field for each setting, and one object for each language context (`[key]`).
package fleet.frontend.settings.schema

import fleet.common.settings.SettingsKey
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

fun settingsDescriptor(settings: List<SettingsKey<*>>, languages: List<String>): SerialDescriptor {
  fun of(name: String) = buildClassSerialDescriptor(name) {
    for (setting in settings) element(setting.key, setting.serializer.descriptor, isOptional = true)
  }
  return buildClassSerialDescriptor("settings") {
    for (setting in settings) element(setting.key, setting.serializer.descriptor, isOptional = true)
    for (language in languages) element("[$language]", of("settings[$language]"), isOptional = true)
  }
}
