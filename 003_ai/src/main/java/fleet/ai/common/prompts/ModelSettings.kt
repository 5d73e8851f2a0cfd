/*
 * Declares the settings keys that store the chosen action model and cheap action model. Both keys
 * default to None and are kept only in the local settings location.
 */
package fleet.ai.common.prompts

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

internal object ModelSettings {
  val actionModelId: SettingsKey<ModelSettingsEntry> = SettingsKey(
    key = "ai.action.model.id",
    defaultValue = ModelSettingsEntry.None,
    serializer = ModelSettingsEntry.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )
  val cheapActionModelId: SettingsKey<ModelSettingsEntry> = SettingsKey(
    key = "ai.cheap.action.model.id",
    defaultValue = ModelSettingsEntry.None,
    serializer = ModelSettingsEntry.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )
}
