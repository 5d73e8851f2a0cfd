// Stand-in for the host's editor settings: a setting's key as the key of an editor view's settings.
package fleet.frontend.ui.editor

import fleet.common.settings.SettingsKey
import fleet.util.openmap.Key

data class EditorSettingsKey<T : Any>(val settingsKey: SettingsKey<T>) : Key<T, SimpleEditorViewSettings>

fun <T : Any> SettingsKey<T>.toEditorSettingsKey(): EditorSettingsKey<T> = EditorSettingsKey(this)
