package fleet.ai.frontend.reporting

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/**
 * Whether the user allows the AI features to send their data with the usage statistics; off until they opt in.
 */
val aiFusAllowedKey: SettingsKey<Boolean> = SettingsKey(
  "ai.fus.allowed",
  false,
  Boolean.serializer(),
  true,
  locations = enumSetOf(SettingsLocation.LOCAL),
)
