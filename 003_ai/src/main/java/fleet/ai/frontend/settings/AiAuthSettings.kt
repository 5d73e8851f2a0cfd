/*
 * Declares a local-only boolean setting for enterprise authentication, which defaults to true.
 */
package fleet.ai.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer

object AiAuthSettings {

  internal val enterprise: SettingsKey<Boolean> =
    SettingsKey("ai.enterprise.auth", true, Boolean.serializer(), false, locations = EnumSet.of(SettingsLocation.LOCAL))
}
