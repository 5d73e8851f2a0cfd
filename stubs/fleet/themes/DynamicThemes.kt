// Stand-in for the host's themes: the setting that turns on themes made while the program runs (off by default).
package fleet.themes

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

val dynamicThemesFeatureFlag: SettingsKey<Boolean> = SettingsKey("themes.dynamic", false, Boolean.serializer())
