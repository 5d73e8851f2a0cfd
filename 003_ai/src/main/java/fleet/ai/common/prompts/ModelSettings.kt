package fleet.ai.common.prompts

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

internal object ModelSettings {
  /**
   * Both keys default to None and are allowed only in local settings. The persistent names
   * identify stored values, so keep them unchanged.
   */
  val ActionModelId: SettingsKey<ModelSettingsEntry> = SettingsKey(
    persistentName = "ai.action.model.id",
    defaultValue = ModelSettingsEntry.None,
    serializer = ModelSettingsEntry.serializer(),
    false,
    allowedIn = enumSetOf(SettingsLocation.LOCAL)
  )
  val CheapActionModelId: SettingsKey<ModelSettingsEntry> = SettingsKey(
    persistentName = "ai.cheap.action.model.id",
    defaultValue = ModelSettingsEntry.None,
    serializer = ModelSettingsEntry.serializer(),
    false,
    allowedIn = enumSetOf(SettingsLocation.LOCAL)
  )
}
