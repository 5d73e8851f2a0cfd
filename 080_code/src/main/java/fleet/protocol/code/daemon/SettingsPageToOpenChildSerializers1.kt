package fleet.protocol.code.daemon

import fleet.api.settings.SettingsCategory

import kotlinx.serialization.KSerializer

/**
 * Lazily evaluated serializer of the [SettingsCategory] held by [DaemonApi.SettingsPageToOpen].
 */
internal object SettingsPageToOpenChildSerializers1 : () -> KSerializer<SettingsCategory> {

    /**
     * Delegates to the generated serializer, and only when invoked.
     */
    override fun invoke(): KSerializer<SettingsCategory> = SettingsCategory.serializer()
}
