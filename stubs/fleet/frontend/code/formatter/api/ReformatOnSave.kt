// Stand-in for the host's formatter API: the setting that reformats a file when it is saved.
package fleet.frontend.code.formatter.api

import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

private val reformatOnSaveKey = SettingsKey("code.reformatOnSave", false, Boolean.serializer())

val FormatterSettingsKeys.reformatOnSave: SettingsKey<Boolean> get() = reformatOnSaveKey
