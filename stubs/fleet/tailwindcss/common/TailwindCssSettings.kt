// Stand-in for the Tailwind CSS plug-in's common settings: the path of a language server to use instead of the bundled one.
package fleet.tailwindcss.common

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

/** Empty: the bundled server is used. */
val languageServerPathSettingKey: SettingsKey<String> = SettingsKey("tailwindcss.languageServerPath", "", String.serializer())
