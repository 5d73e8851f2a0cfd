/*
 * Holds local-only settings for a staging endpoint URL and its access token. While the token keeps
 * its empty default, embedding search uses the default cloud configuration instead of these
 * settings.
 */
package fleet.ai.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer

object AiStagingSettings {

    internal val aiApiStagingUrl: SettingsKey<String> =
        SettingsKey("ai.api.staging.url", "https://api.staging.example/", String.serializer(), false,
            locations = EnumSet.of(SettingsLocation.LOCAL))

    internal val aiApiStagingToken: SettingsKey<String> =
        SettingsKey("ai.api.staging.token", "", String.serializer(), false,
            locations = EnumSet.of(SettingsLocation.LOCAL))
}
